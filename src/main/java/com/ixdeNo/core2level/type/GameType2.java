/*
 * Presents a two-column grid of six bid-type tiles for one game, with type ids "19" to "24", which
 * the adapter routes to GameStarline together with the game's market and open time. onCreate reads
 * the launching extras, sets up the grid and pull-to-refresh, and, if a network is reported, posts
 * the first load. Each later pull rechecks connectivity before rebuilding. loadBidTypes swaps in a
 * new list and a new adapter and sets which positions span the whole row. Back and up both start
 * Home.
 */
package com.ixdeNo.core2level.type;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.NetworkUtils;

import com.ixdeNo.core3level.MainActivity;

import java.util.ArrayList;
import java.util.List;

import res.AnimRes;
import res.IdRes;
import res.DrawableIds;
import res.LayoutRes;

public class GameType2 extends AppCompatActivity {
    String gameId = "", gameTitle = "", gameMarket = "", gameOpen = "", gameClose = "";
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    BidTypeAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    boolean connected;
    /**
     * Reassigned on every load rather than cleared, so the previous adapter keeps its own list.
     */
    List<BidType> bidTypes = new ArrayList<>();
    String userId; TextView emptyView;
    @Override
    public void onBackPressed() {
            // Because super is skipped, this screen is never finished by back; a new Home is
            // started over it.
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.gameLayout);
        // When the intent has no extras, the fields stay empty strings. When a key is missing,
        // that field becomes null.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarket = getIntent().getStringExtra("gameMarket");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
        }
        // The title comes straight from the gameTitle extra.
        getSupportActionBar().setTitle(gameTitle);
        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = pref.getString("uId", "");
        emptyView = findViewById(IdRes.emptyView);
        swipeRefresh = findViewById(IdRes.swipeRefreshId);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        recyclerView = findViewById(IdRes.recyclerViewId);
        // Two columns; the per-position widths are set later, in loadBidTypes.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while offline only shows the empty view and stops the spinner, leaving
                // the old tiles in place.
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!connected) {
                    emptyView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    emptyView.setVisibility(View.GONE);
                    loadBidTypes();
                }
            }
        });
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            emptyView.setVisibility(View.GONE);
            // Runs after the layout is attached, so the spinner can show. loadBidTypes stops it
            // again at once.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    loadBidTypes();
                }
            });
        }
    }
    private void loadBidTypes() {
        // The first and last entries are the full-width tiles, so any reordering must be matched
        // in the span lookup below.
        bidTypes = new ArrayList<>();
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "19","Odd Even", DrawableIds.oddEven));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "20","Single Digits", DrawableIds.singleDigits));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "21","Single Pana", DrawableIds.singlePana));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "22","Double Pana", DrawableIds.doublePana));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "23","Triple Pana", DrawableIds.triplePana));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "24","SP, DP, TP", DrawableIds.spDpTp));
        // The adapter receives the RecyclerView so it can hook a scroll listener onto the layout
        // manager attached in onCreate.
        adapter = new BidTypeAdapter(GameType2.this, recyclerView, bidTypes);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
        // Positions 0 and 5 take the full row width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size;
                // Worked example with 6 tiles: position 0 takes a row, positions 1 to 4 form two
                // rows of two, and position 5 takes the last row, four rows in total. If a seventh
                // tile were appended, position 5 would still be full width and the new tile would
                // sit alone in half a row.
                switch (position) {
                    case 0:
                        size = 2;
                        break;
                    case 5:
                        size = 2;
                        break;
                    default:
                        size = 1;
                        break;
                }
                return size;
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item starts Home; super still receives every item.
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(getBaseContext(), MainActivity.class);
            startActivity(i);
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        }
        return super.onOptionsItemSelected(item);
    }
}
