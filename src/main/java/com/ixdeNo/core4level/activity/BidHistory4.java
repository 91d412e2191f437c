/*
 * Fetches a JSON array from a fixed URL and shows each market's time as a BidItem through
 * GameHistoryAdapter. onCreate prepares the list and swipe layout and posts the first load when
 * NetworkUtils reports a connection; swipes reload later. Each load calls init to empty the list.
 * The Response.Listener then appends parsed items and installs a new adapter, while the
 * ErrorListener hides the list. Both callbacks stop the spinner. Back and the home item both open
 * GaliDesawarGame.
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
import app.games.list.GameHistoryAdapter;
import app.network.NetworkUtils;

import com.android.volley.Request;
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

public class BidHistory4 extends AppCompatActivity {

    RecyclerView bidRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    GameHistoryAdapter adapter;
    SwipeRefreshLayout mSwipe;
    /**
     * Replaced by a new empty list on each init; the success callback adds to the list held here
     * when it runs.
     */
    List<BidItem> bids = new ArrayList<>();

    /**
     * Starts GaliDesawarGame with the enter/exit animations instead of finishing this screen.
     */
    private void goBack() {
        startActivity(new Intent(this, GaliDesawarGame.class));
        overridePendingTransition(AnimRes.enter, AnimRes.exit);
    }

    /**
     * Here this already refers to the activity, as BidHistory4.this does inside the callbacks. The
     * empty list and adapter clear old rows before every request.
     */
    private void init() {
        bids = new ArrayList<>();
        adapter = new GameHistoryAdapter(this, bidRecyclerView, bids);
        bidRecyclerView.setAdapter(adapter);
    }

    private void loadBids() {
        init();
        String url = "https://bids.example/api/game_name_gd.php";
        Request<JSONArray> arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONArray response) {

                    bidRecyclerView.setVisibility(View.VISIBLE);

                    JSONObject jsonObject;
                    // Each element is parsed on its own. A missing id or name throws
                    // JSONException, which is logged, and only that element is skipped. An empty
                    // array gives an empty but visible list.
                    for(int i = 0; i < response.length(); i++){
                        try {
                            jsonObject = response.getJSONObject(i);

                            String id = jsonObject.getString("id");
                            // This screen reads the key name, while the other history screens read
                            // name1; the value is stored as received, with no null clean-up.
                            String name = jsonObject.getString("name");
                            String openTime = jsonObject.getString("open_time");

                            // GameHistoryAdapter shows the market's time and opens its bids.
                            bids.add(new BidItem(id, openTime, "gali_desawar", name));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    bidRecyclerView.setVisibility(View.VISIBLE);
                    // Swapping in a new adapter over the filled list is what puts the parsed rows
                    // on screen in place of the empty one from init.
                    adapter = new GameHistoryAdapter(BidHistory4.this, bidRecyclerView, bids);
                    bidRecyclerView.setAdapter(adapter);

                    // Ends the spinner that a swipe or the posted first load turned on.
                    mSwipe.setRefreshing(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failure stops the spinner and hides the list.
                    mSwipe.setRefreshing(false);
                    bidRecyclerView.setVisibility(View.GONE);
                    // The toast is shown only while the activity is neither finishing nor
                    // destroyed, since the reply may come after the user has left.
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(BidHistory4.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        // The RetryPolicy sets the timeout and retry count to one value and its retry rethrows, so a failure
        // reaches the ErrorListener.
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
     * Back does not call super, so this screen is not finished; goBack opens GaliDesawarGame on
     * top.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bid_history);

        getSupportActionBar().setTitle("GaliDesawar Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts empty so the list field is never null before the first load.
        bids = new ArrayList<>();
        bidRecyclerView = (RecyclerView) findViewById(IdRes.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bidRecyclerView.setLayoutManager(layoutManager);
        bidRecyclerView.setNestedScrollingEnabled(true);

        mSwipe = (SwipeRefreshLayout) findViewById(IdRes.swipe_refresh);
        mSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Offline, a user swipe is cancelled at once by switching the spinner off; online, it runs
        // a full reload.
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
        // No connection at start means no request and an empty list until a later swipe.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            mSwipe.setRefreshing(false);
        } else {
            mSwipe.setRefreshing(false);
            // The Runnable runs after onCreate, checks the connection again, then turns the
            // spinner on itself. It must call loadBids directly because turning the spinner on in
            // code does not trigger onRefresh.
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

        // The home item reuses goBack, and the event is still handed on to the superclass.
        if (id == android.R.id.home) {
            goBack();
        }

        return super.onOptionsItemSelected(item);
    }
}
