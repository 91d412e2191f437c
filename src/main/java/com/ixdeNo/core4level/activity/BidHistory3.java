/*
 * Fetches a JSON array and lists it through RouletteHistoryAdapter. Each element yields a BidItem
 * from id, from_time, to_time, declare and close. onCreate sets up the list and swipe layout and
 * posts a first load when NetworkUtils reports a connection; swipes reload later. Each load runs
 * in a fixed order. init empties bids and the adapter, the Response.Listener appends parsed items and
 * installs a new adapter, and the Response.ErrorListener hides the list. Both callbacks stop the spinner.
 * Leaving by Back or the home item always opens RouletteGame.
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
import app.games.list.RouletteHistoryAdapter;
import app.network.NetworkUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.ixdeNo.core3level.RouletteGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory3 extends AppCompatActivity {

    RecyclerView bidRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    RouletteHistoryAdapter adapter;
    SwipeRefreshLayout mSwipe;
    /**
     * Holds the rows of the current load only: init replaces it with a fresh list each time, and
     * the success callback appends to it.
     */
    List<BidItem> bids = new ArrayList<>();

    /**
     * Opens RouletteGame as a new screen with the enter/exit animations; this screen is not
     * finished here.
     */
    private void goBack() {
        startActivity(new Intent(this, RouletteGame.class));
        overridePendingTransition(AnimRes.enter, AnimRes.exit);
    }

    /**
     * Resets to an empty list and adapter so the screen shows no old rows while a reload is
     * pending.
     */
    private void init() {
        bids = new ArrayList<>();
        adapter = new RouletteHistoryAdapter(BidHistory3.this, bidRecyclerView, bids);
        bidRecyclerView.setAdapter(adapter);
    }

    private void loadBids() {
        init();
        String url = "https://bids.example/api/roulette_game.php";
        Request<JSONArray> arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONArray response) {

                    bidRecyclerView.setVisibility(View.VISIBLE);

                    JSONObject jsonObject;
                    // One bad element does not abort the load. A non-object or a missing key
                    // throws JSONException, which is logged, and that element is dropped.
                    for(int i = 0; i < response.length(); i++){
                        try {
                            jsonObject = response.getJSONObject(i);

                            String id = jsonObject.getString("id");
                            String fromTime = jsonObject.getString("from_time");
                            // A JSON null comes back from getString as the text null; it and a
                            // real null are both stored as an empty string. For example, from_time
                            // null becomes "".
                            if (fromTime == null || fromTime.equalsIgnoreCase("null")) {
                                fromTime = "";
                            }

                            String toTime = jsonObject.getString("to_time");
                            if (toTime == null || toTime.equalsIgnoreCase("null")) {
                                toTime = "";
                            }

                            // declare is cleaned the same way as the two times, so a not-yet-set
                            // value shows as blank.
                            String declare = jsonObject.getString("declare");
                            if (declare == null || declare.equalsIgnoreCase("null")) {
                                declare = "";
                            }

                            // Unlike the three fields above, close is passed through as received,
                            // so a JSON null here reaches BidItem as the text null.
                            String close = jsonObject.getString("close");

                            bids.add(new BidItem(id, fromTime, toTime, declare, close));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    bidRecyclerView.setVisibility(View.VISIBLE);
                    // The fresh adapter over the filled list takes the place of the empty one from
                    // init, which is when rows appear.
                    adapter = new RouletteHistoryAdapter(BidHistory3.this, bidRecyclerView, bids);
                    bidRecyclerView.setAdapter(adapter);

                    // Ends the spinner that was started by a swipe or by the first posted load.
                    mSwipe.setRefreshing(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request leaves no list on screen and stops the spinner. The toast
                    // appears only while the activity is still alive, because the reply can come
                    // after the user has left.
                    mSwipe.setRefreshing(false);
                    bidRecyclerView.setVisibility(View.GONE);
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(BidHistory3.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        // The anonymous RetryPolicy gives getCurrentTimeout() and getCurrentRetryCount() one shared
        // value, and its retry() rethrows, so a failure reaches the ErrorListener at once.
        arrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        Volley.newRequestQueue(this).add(arrayRequest);
    }

    /**
     * Back skips super and goes through goBack, so RouletteGame is started on top of this screen.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bid_history);

        getSupportActionBar().setTitle("Roulette Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set to an empty list so bids is never null before the first response arrives.
        bids = new ArrayList<>();
        bidRecyclerView = (RecyclerView) findViewById(IdRes.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bidRecyclerView.setLayoutManager(layoutManager);
        bidRecyclerView.setNestedScrollingEnabled(true);

        mSwipe = (SwipeRefreshLayout) findViewById(IdRes.swipe_refresh);
        mSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A swipe while offline just switches the spinner off; with a connection it reloads from
        // scratch through init.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    mSwipe.setRefreshing(false);
                } else {
                    loadBids();
                }
            }
        });
        // Offline at start, nothing is requested and the empty list stays until a later swipe
        // succeeds.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            mSwipe.setRefreshing(false);
        } else {
            mSwipe.setRefreshing(false);
            // The posted Runnable runs after onCreate and checks the connection again. It turns
            // the spinner on itself because doing so in code does not call onRefresh, then loads
            // directly.
            mSwipe.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                        mSwipe.setRefreshing(false);
                    } else {
                        mSwipe.setRefreshing(true);
                        loadBids();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        // The home item takes the same route as Back; the superclass still sees the event and its
        // result is returned.
        if (id == android.R.id.home) {
            goBack();
        }

        return super.onOptionsItemSelected(item);
    }
}
