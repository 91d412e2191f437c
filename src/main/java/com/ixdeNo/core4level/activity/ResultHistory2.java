/*
 * Shows the roulette results declared on the device's current date, in the reverse of the order
 * the server sends them. onCreate sets up the list and swipe-to-refresh and posts the first load.
 * loadResults empties the list and requests that date's array. Its success callback builds BidItem
 * rows from the time range, declaration and close fields, reverses them and installs a new
 * ScheduleAdapter. Back and the home button both start RouletteGame.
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
import app.games.list.ScheduleAdapter;
import app.network.NetworkUtils;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.ixdeNo.core3level.RouletteGame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory2 extends AppCompatActivity {

    /**
     * loadResults replaces this list each time, and the success callback appends to the current
     * one.
     */
    List<BidItem> results = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    ScheduleAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    private void openGame() {
        // No extras are passed, unlike the market screen in ResultHistory1.
        startActivity(new Intent(this, RouletteGame.class));
        overridePendingTransition(AnimRes.enter ,AnimRes.exit);
    }

    private void loadResults() {
        // Read from the device clock with the default time zone, so the requested day follows the
        // phone's settings. The pattern gives a four-digit year, a two-digit month and a two-digit
        // day joined by hyphens, in the Latin digits that the server reads.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // Empties the shown rows before the request, so a refresh never mixes days.
        results = new ArrayList<>();
        adapter = new ScheduleAdapter(ResultHistory2.this, recyclerView, results);
        recyclerView.setAdapter(adapter);

        // The date is the only parameter, so pulling to refresh after midnight asks for the new
        // day.
        JsonArrayRequest resultsRequest = new JsonArrayRequest("https://results.example/api/roulette_game.php?declared=" + date, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                recyclerView.setVisibility(View.VISIBLE);

                // Each entry has its own try, so an entry missing any key is skipped alone.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject result = response.getJSONObject(i);

                        String id = result.getString("id");
                        String from_time = result.getString("from_time");
                        // A JSON null comes back as the text "null" and is blanked for both times
                        // and the declaration. close is passed through unchanged.
                        if (from_time == null || from_time.equalsIgnoreCase("null")) from_time = "";
                        String to_time = result.getString("to_time");
                        if (to_time == null || to_time.equalsIgnoreCase("null")) to_time = "";
                        String declare = result.getString("declare");
                        if (declare == null || declare.equalsIgnoreCase("null")) declare = "";
                        String close = result.getString("close");

                        // Uses the five-argument BidItem constructor, not the six-argument one the
                        // other histories use.
                        results.add(new BidItem(id, from_time, to_time, declare, close));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reverses the list after every row is added, so skipped entries do not affect it.
                // A server list of A, B, C shows as C, B, A.
                Collections.reverse(results);

                recyclerView.setVisibility(View.VISIBLE);

                // A fresh adapter over the reversed list replaces the empty one. The spinner stops
                // only after that.
                adapter = new ScheduleAdapter(ResultHistory2.this, recyclerView, results);
                recyclerView.setAdapter(adapter);
                refreshLayout.setRefreshing(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is hidden. The toast appears only if the activity has not
                // finished or been destroyed.
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!ResultHistory2.this.isFinishing() && !ResultHistory2.this.isDestroyed())
                    Toast.makeText(ResultHistory2.this, "No Data Found.", Toast.LENGTH_SHORT).show();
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
        // Handed to the request queue only after both callbacks and the retry policy are set.
        Volley.newRequestQueue(this).add(resultsRequest);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back starts RouletteGame on top rather than closing this screen.
        openGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_result_history);

        getSupportActionBar().setTitle("Roulette Result History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        results = new ArrayList<>();

        recyclerView = findViewById(IdRes.recycler_view);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        refreshLayout = findViewById(IdRes.swipe_refresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull reloads only with a connection. Otherwise the spinner is cleared.
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    refreshLayout.setRefreshing(false);
                } else {
                    loadResults();
                }
            }
        });

        // The first load is posted so it runs after onCreate returns. The connection is checked
        // again when it runs.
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
        // Home starts the game too, then still passes the item to super.
        if (item.getItemId() == android.R.id.home) {
            openGame();
        }
        return super.onOptionsItemSelected(item);
    }
}
