/*
 * Shows a grid of three bid-type tiles for one game, with type ids "27" to "29", which the adapter
 * routes to GaliDesawarGame's bid screen. Back and up both return to GaliDesawarGame rather than
 * Home. onCreate enables the up arrow, reads the five game extras, builds the two-column grid and
 * pull-to-refresh, and posts the first load only when a network is reported. loadBidTypes switches
 * pull-to-refresh off before building the list, so the tiles, once shown, cannot be reloaded by
 * pulling.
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

import com.ixdeNo.core3level.GaliDesawarGame;

import java.util.ArrayList;
import java.util.List;

import res.AnimRes;
import res.IdRes;
import res.DrawableIds;
import res.LayoutRes;

public class GameType3 extends AppCompatActivity {
    String gameId = "", gameTitle = "", gameMarket = "", gameOpen = "", gameClose = "";
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    BidTypeAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    boolean connected;
    List<BidType> bidTypes = new ArrayList<>();
    String userId; TextView emptyView;

    @Override
    public void onBackPressed() {
            // Super is skipped, so this screen is not finished; GaliDesawarGame is started on top
            // of it.
            Intent intent = new Intent(getBaseContext(), GaliDesawarGame.class);
            startActivity(intent);
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.gameLayout);
        // Shows the up arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A missing key leaves its field null; an intent without extras keeps the empty defaults.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarket = getIntent().getStringExtra("gameMarket");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
        }
        getSupportActionBar().setTitle(gameTitle);
        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = pref.getString("uId", "");
        emptyView = findViewById(IdRes.emptyView);
        swipeRefresh = findViewById(IdRes.swipeRefreshId);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        recyclerView = findViewById(IdRes.recyclerViewId);
        // Two spans per row; the first tile is widened to both in loadBidTypes.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This listener matters only before the first load. For example, if the screen
                // opens offline, nothing is loaded and pulling stays enabled; a later pull while
                // online then loads and disables it.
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
            // Deferred to the view's queue so the spinner can appear, then cleared by loadBidTypes
            // in the same run.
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
        // Disabled first, so from the first successful load onward the refresh listener above no
        // longer fires.
        swipeRefresh.setEnabled(false);
        bidTypes = new ArrayList<>();
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "27","Left Digit", DrawableIds.leftDigit));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "28","Right Digit", DrawableIds.rightDigit));
        bidTypes.add(new BidType(gameId, gameTitle, gameMarket, gameOpen, gameClose, "29","Jodi", DrawableIds.jodi));
        adapter = new BidTypeAdapter(GameType3.this, recyclerView, bidTypes);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
        // Only the first tile takes the full row width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 3 tiles, position 0 fills the first row and positions 1 and 2 share the
                    // second.
                    return position == 0 ? 2 : 1;
                }
            }
        );
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to GaliDesawarGame, the same screen that back opens.
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(getBaseContext(), GaliDesawarGame.class);
            startActivity(i);
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        }
        return super.onOptionsItemSelected(item);
    }
}
