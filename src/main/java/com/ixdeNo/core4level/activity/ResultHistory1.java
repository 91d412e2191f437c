/*
 * Shows the result history for one market, chosen by the key and name the launching Intent
 * carries. onCreate reads those extras, sets up the list and swipe-to-refresh, and posts the first
 * load. loadResults empties the list, builds a request for that market with a success and a
 * failure callback, and hands it to a Volley queue. The success callback turns each JSON entry into a BidItem
 * row and installs a new TimeRangeAdapter. Back and the home button both start StarlineGame for
 * the same market instead of finishing this screen.
 */
package com.ixdeNo.core4level.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import app.games.list.BidItem;
import app.games.list.TimeRangeAdapter;
import app.network.NetworkUtils;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.ixdeNo.core3level.StarlineGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory1 extends AppCompatActivity {

    /**
     * loadResults replaces this list each time, and the success callback appends to whichever list
     * is current when it runs.
     */
    List<BidItem> results = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    TimeRangeAdapter adapter;
    /**
     * Both start empty so the title and query still build when there are no extras. If extras
     * exist but a key is absent, getStringExtra gives null, which then appears as the text "null".
     */
    String marketKey = "", marketName = "";
    SwipeRefreshLayout refreshLayout;

    /**
     * Passes the same key and name on so the game screen opens for this market. The transition
     * override comes right after startActivity so that it applies to this launch.
     */
    private void openGame() {
        Intent intent = new Intent(this, StarlineGame.class);
        intent.putExtra("type_key", marketKey);
        intent.putExtra("type_name", marketName);
        startActivity(intent);
        overridePendingTransition(AnimRes.enter ,AnimRes.exit);
    }

    private void loadResults() {

        // Clears the shown rows before the request goes out, so a refresh never mixes old rows
        // with new ones.
        results = new ArrayList<>();
        adapter = new TimeRangeAdapter(ResultHistory1.this, recyclerView, results);
        recyclerView.setAdapter(adapter);

        // The first callback receives a JSONArray and the second receives a VolleyError on failure. The
        // market key is appended to the query as it is, without encoding.
        JsonArrayRequest resultsRequest = new JsonArrayRequest("https://results.example/api/starline_game_name.php?market=" + marketKey, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                recyclerView.setVisibility(View.VISIBLE);

                // Each entry has its own try, so a JSONException, such as a missing key, drops
                // only that row and the others still show.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject result = response.getJSONObject(i);

                        String gameId = result.getString("id");
                        String gameType = result.getString("market");
                        String gameName = result.getString("name1");

                        // org.json hands back a JSON null as the text "null", which is blanked
                        // here. A non-empty name gets ":00" appended, so "9" becomes "9:00".
                        if (gameName == null || gameName.equalsIgnoreCase("null")) gameName = "";
                        if (!gameName.isEmpty()) gameName += ":00";

                        String open_pana = result.getString("open_pana");
                        String open_digit = result.getString("open_digit");

                        String resultText = "";

                        // Missing parts of the result are shown as asterisks
                        if (open_pana.isEmpty() && open_digit.isEmpty()
                                || open_pana.equalsIgnoreCase("null")
                                && open_digit.equalsIgnoreCase("null")) {
                            // && binds tighter than ||, so this branch runs only when both parts
                            // are empty or both are "null". A mixed pair falls to the else and
                            // each part is masked on its own: pana "null" with digit "4" gives
                            // "***-4", and "123" with "6" gives "123-6".
                            resultText = "***-*";
                        } else {
                            if (open_pana.equalsIgnoreCase("null")
                                    || open_pana.isEmpty()) {
                                open_pana = "***";
                            }
                            if (open_digit == null
                                    || open_digit.equalsIgnoreCase("null")
                                    || open_digit.isEmpty()) {
                                open_digit = "*";
                            }
                            resultText = open_pana + "-" + open_digit;
                        }

                        // force_close is passed through as raw text, with no "null" handling.
                        String force_close = result.getString("force_close");

                        // marketName comes from the Intent rather than the response and is the
                        // same for every row.
                        results.add(new BidItem(gameId, marketName, gameType, gameName, resultText, force_close));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);

                // A fresh adapter over the filled list replaces the empty one set before the
                // request. The spinner stops only after the rows are in place.
                adapter = new TimeRangeAdapter(ResultHistory1.this, recyclerView, results);
                recyclerView.setAdapter(adapter);
                refreshLayout.setRefreshing(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is hidden. The toast is shown only while the activity is
                // alive, because the callback can arrive after the user has left.
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!ResultHistory1.this.isFinishing() && !ResultHistory1.this.isDestroyed())
                    Toast.makeText(ResultHistory1.this, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        });

        resultsRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        // The request goes to the queue only after both callbacks and the retry policy are attached.
        Volley.newRequestQueue(this).add(resultsRequest);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this screen by itself. It starts the game
        // screen on top instead.
        openGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_result_history);

        if (getIntent().getExtras() != null) {
            marketKey = getIntent().getStringExtra("type_key");
            marketName = getIntent().getStringExtra("type_name");
        }


        // The title is built from marketName, so with no extras it reads " Result History" with a
        // leading space.
        getSupportActionBar().setTitle(marketName + " Result History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        results = new ArrayList<>();

        recyclerView = findViewById(IdRes.recycler_view);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        refreshLayout = findViewById(IdRes.swipe_refresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A manual pull reloads only when NetworkUtils reports a connection. Otherwise the spinner
        // is cleared at once.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    refreshLayout.setRefreshing(false);
                } else {
                    loadResults();
                }
            }
        });

        // Offline at launch, the list stays empty and no message is shown. Online, the first load
        // is posted to the refresh view's queue, so it runs after onCreate returns, and the
        // connection is checked again at that point.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setRefreshing(true);
                        loadResults();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home also starts the game. Unlike Back, it still passes the item to super and returns
        // super's result.
        if (item.getItemId() == android.R.id.home) {
            openGame();
        }
        return super.onOptionsItemSelected(item);
    }
}
