/*
 * Shows a two-column grid of twelve bid-type tiles for one game, and sends the user to Home on
 * back or up. onCreate reads the game's intent extras, wires pull-to-refresh, and, when the device
 * reports a network, posts the first call to loadBidTypes. A later pull repeats the same
 * connectivity check before loading again. loadBidTypes builds the list from fixed entries, each
 * carrying the same game fields plus its own type id, title and icon, and hands it to a new
 * BidTypeAdapter, which decides which screen a tapped tile opens.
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

public class GameType1 extends AppCompatActivity {
    /**
     * These default to empty strings, but if the launching intent has extras without one of these
     * keys, getStringExtra writes null into that field, and the null is then copied into every
     * BidType.
     */
    String gameId = "", gameTitle = "", gameMarket = "", gameOpen = "", gameClose = "";
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    BidTypeAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    boolean connected;
    /**
     * loadBidTypes swaps in a fresh list on every load, so each adapter it creates holds only that
     * load's entries.
     */
    List<BidType> bidTypes = new ArrayList<>();
    String userId; TextView emptyView;

    @Override
    public void onBackPressed() {
            // Super is not called, so the default back action of finishing this screen never runs;
            // Home is started on top of it instead.
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.gameLayout);
        // The five keys are read only when the intent carries extras at all; otherwise every field
        // keeps its empty default.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarket = getIntent().getStringExtra("gameMarket");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
        }
        // getSupportActionBar returns null when the theme supplies no action bar, in which case
        // this call throws.
        getSupportActionBar().setTitle(gameTitle);
        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = pref.getString("uId", "");
        emptyView = findViewById(IdRes.emptyView);
        swipeRefresh = findViewById(IdRes.swipeRefreshId);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        recyclerView = findViewById(IdRes.recyclerViewId);
        // Two spans per row; the lookup installed in loadBidTypes widens chosen positions to both
        // spans.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked again on each pull, because it may have changed since
                // onCreate. When offline, the spinner stops at once, the empty view is shown, and
                // the current list is left as it is.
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
            // Posting defers starting the spinner and loading until the view's message queue runs,
            // after the layout has been attached. loadBidTypes then turns the spinner off again
            // straight away, because the list is built locally.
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
        // The order of entries matters: the span lookup below picks full-width tiles by position,
        // and the adapter gives the final entry its own last-item layout.
        bidTypes = new ArrayList<>();
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "3","Single Digits", DrawableIds.singleDigits));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "4","Jodi Digits", DrawableIds.jodiDigits));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "8","Single Pana", DrawableIds.singlePana));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "9","Double Pana", DrawableIds.doublePana));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "10","Triple Pana", DrawableIds.triplePana));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "17","Half Sangam", DrawableIds.halfSangam));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "18","Full Sangam", DrawableIds.fullSangam));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "2","Odd Even", DrawableIds.oddEven));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "5","Red Bracket", DrawableIds.redBracket));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "11","SP, DP, TP", DrawableIds.spDpTp));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "25","SP Motor", DrawableIds.spMotor));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "26","DP Motor", DrawableIds.dpMotor));
        // A new adapter is made on every load, so a refresh discards the previous one along with
        // its load-more state.
        adapter = new BidTypeAdapter(GameType1.this, recyclerView, bidTypes);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
        // Positions 0 and 7 take the full row width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size;
                // Worked example with 12 tiles: position 0 fills row one, positions 1 to 6 pair up
                // into three rows, position 7 fills a row alone, and positions 8 to 11 make two
                // more rows, for seven rows in all.
                switch (position) {
                    case 0:
                        size = 2;
                        break;
                    case 7:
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
        // Only the home/up item starts Home. Every item, this one included, still goes on to
        // super, and super's result is returned.
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(getBaseContext(), MainActivity.class);
            startActivity(i);
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        }
        return super.onOptionsItemSelected(item);
    }
}
