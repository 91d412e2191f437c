/*
 * Fetches a JSON array from a fixed URL and shows it as a vertical list, turning each element's id
 * and name1 text into a BidItem for GameNameAdapter. onCreate sets up the list and the
 * pull-to-refresh layout. When NetworkUtils reports a connection, it posts the first load, and
 * every later swipe reloads through the same loadBids. loadBids empties the list through init. The
 * Response.Listener then fills the shared bids field and installs a new adapter, while the
 * Response.ErrorListener hides the list. Both callbacks end by switching the refresh spinner off.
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
import app.games.list.GameNameAdapter;
import app.network.NetworkUtils;
import com.ixdeNo.core3level.MainActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory1 extends AppCompatActivity {

    RecyclerView bidRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    GameNameAdapter adapter;
    SwipeRefreshLayout mSwipe;
    /**
     * Reassigned to a fresh list by onCreate and by every init call; the success callback appends
     * to whichever list this field holds when it runs.
     */
    List<BidItem> bids = new ArrayList<>();

    /**
     * Starts Home (MainActivity), the list of the main markets, as a new screen with the enter/exit animation
     * pair and does not finish this one, so both Back and the home item below end up here.
     */
    private void goBack() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(AnimRes.enter, AnimRes.exit);
    }

    /**
     * Installs an empty list and adapter before each request, so rows from the previous load
     * vanish at once instead of being duplicated when the new response appends to the list.
     */
    private void init() {
        bids = new ArrayList<>();
        adapter = new GameNameAdapter(BidHistory1.this, bidRecyclerView, bids);
        bidRecyclerView.setAdapter(adapter);
    }

    private void loadBids() {
        init();
        String url = "https://bids.example/api/game_name.php";
        Request<JSONArray> arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONArray response) {

                    bidRecyclerView.setVisibility(View.VISIBLE);

                    JSONObject jsonObject;
                    // Each element is handled on its own. One that is not an object, or lacks id
                    // or name1, throws JSONException and is logged and skipped while the rest
                    // still load. An empty array leaves a visible but empty list.
                    for(int i = 0; i < response.length(); i++){
                        try {
                            jsonObject = response.getJSONObject(i);

                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name1");

                            bids.add(new BidItem(id, name));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    bidRecyclerView.setVisibility(View.VISIBLE);
                    // The new adapter over the now-filled list replaces the empty one set by init;
                    // that swap is what makes the parsed rows appear.
                    adapter = new GameNameAdapter(BidHistory1.this, bidRecyclerView, bids);
                    bidRecyclerView.setAdapter(adapter);

                    // Stops the spinner started either by the user's swipe or by the posted first
                    // load in onCreate.
                    mSwipe.setRefreshing(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the spinner stops and the list is hidden, so no stale or
                    // half-built rows stay on screen.
                    mSwipe.setRefreshing(false);
                    bidRecyclerView.setVisibility(View.GONE);
                    // The reply can arrive after the user has left, so the toast is shown only
                    // while this activity is neither finishing nor destroyed.
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(BidHistory1.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        // The RetryPolicy's retry(VolleyError) rethrows, so the visible failure handling is the
        // ErrorListener above.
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
     * super is not called, so Back never finishes this screen by itself; it only opens Home
     * through goBack.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bid_history);

        getSupportActionBar().setTitle("Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts as an empty list so the field is never null before the first load finishes.
        bids = new ArrayList<>();
        bidRecyclerView = (RecyclerView) findViewById(IdRes.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bidRecyclerView.setLayoutManager(layoutManager);
        bidRecyclerView.setNestedScrollingEnabled(true);

        mSwipe = (SwipeRefreshLayout) findViewById(IdRes.swipe_refresh);
        mSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A user swipe turns the spinner on by itself; offline, it is switched straight off and
        // nothing is fetched.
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
        // With no connection at start no request is made, and the list stays empty until a swipe
        // succeeds later.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            mSwipe.setRefreshing(false);
        } else {
            mSwipe.setRefreshing(false);
            // Posting runs the check and the load after onCreate returns, re-testing the
            // connection at that moment. setRefreshing(true) is called by hand because turning the
            // spinner on in code does not trigger onRefresh.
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

        // The home item leads to the same screen as Back; the event still reaches the superclass
        // and its result is returned.
        if (id == android.R.id.home) {
            goBack();
        }

        return super.onOptionsItemSelected(item);
    }
}
