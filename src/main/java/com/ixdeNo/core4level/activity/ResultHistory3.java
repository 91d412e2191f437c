/*
 * Shows one list of results from a fixed address that takes no parameter, so every launch and
 * refresh requests the same data. onCreate sets up the list and swipe-to-refresh and posts the
 * first load. loadResults empties the list and sends the request. Its success callback builds
 * BidItem rows, masking a missing jodi, and installs a new TimeRangeAdapter. Back and the home
 * button both start GaliDesawarGame.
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

import com.ixdeNo.core3level.GaliDesawarGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory3 extends AppCompatActivity {

    /**
     * loadResults replaces this list each time, and the success callback fills the current one.
     */
    List<BidItem> results = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    TimeRangeAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    private void openGame() {
        startActivity(new Intent(this, GaliDesawarGame.class));
        overridePendingTransition(AnimRes.enter ,AnimRes.exit);
    }

    private void loadResults() {

        // Empties the shown rows before the request so old results are not kept during a refresh.
        results = new ArrayList<>();
        adapter = new TimeRangeAdapter(ResultHistory3.this, recyclerView, results);
        recyclerView.setAdapter(adapter);

        // No query is added, unlike the other two histories, so the result never depends on an
        // Intent or the date.
        JsonArrayRequest resultsRequest = new JsonArrayRequest("https://results.example/api/game_name_gd.php", new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                recyclerView.setVisibility(View.VISIBLE);

                // Each entry has its own try, so an entry missing a key is dropped alone and the
                // rest still show.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject result = response.getJSONObject(i);

                        String id = result.getString("id");
                        // The row name comes from each entry here, not from the Intent. A JSON
                        // null in it stays as the text "null".
                        String name = result.getString("name");
                        String open_time = result.getString("open_time");
                        // A JSON null arrives as "null" and is blanked.
                        if (open_time == null || open_time.equalsIgnoreCase("null")) open_time = "";

                        String jodi = result.getString("jodi");

                        // An empty, null or "null" jodi becomes "**", while a value such as "45"
                        // is kept unchanged.
                        if (jodi == null || jodi.isEmpty() || jodi.equalsIgnoreCase("null"))
                            jodi = "**";

                        String force_close = result.getString("force_close");

                        // The third slot is always an empty string, where ResultHistory1 puts the
                        // market field.
                        results.add(new BidItem(id, name, "", open_time, jodi, force_close));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);

                // A fresh adapter over the filled list replaces the empty one. The spinner stops
                // only after that.
                adapter = new TimeRangeAdapter(ResultHistory3.this, recyclerView, results);
                recyclerView.setAdapter(adapter);
                refreshLayout.setRefreshing(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is hidden. The toast is shown only while the activity is
                // still alive.
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!ResultHistory3.this.isFinishing() && !ResultHistory3.this.isDestroyed())
                    Toast.makeText(ResultHistory3.this, "No Data Found.", Toast.LENGTH_SHORT).show();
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
        // Handed to the request queue only after both callbacks and the retry policy are attached.
        Volley.newRequestQueue(this).add(resultsRequest);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back starts the game screen on top instead of closing this one.
        openGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_result_history);

        getSupportActionBar().setTitle("Gali Desawar Result History");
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

        // Offline at launch, the list stays empty with no message. Online, the load is posted to
        // run after onCreate and checks the connection again.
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
        // Home starts the game and still passes the item to super.
        if (item.getItemId() == android.R.id.home) {
            openGame();
        }
        return super.onOptionsItemSelected(item);
    }
}
