/*
 * Lists entries for one market chosen by the caller. onCreate reads type_key and type_name from
 * the launching Intent: the key goes URL-encoded into the request, both values are stored in each
 * BidItem and in the title, and both are passed back to StarlineGame on leaving. Loading follows a
 * fixed order. init empties the list, the success listener fills bids from a JSON array and installs
 * a new GameHistoryAdapter, and the error listener hides the list. Both callbacks stop the refresh
 * spinner. The first load is posted from onCreate when a connection exists, and later loads come
 * from swipes.
 */
package com.ixdeNo.core4level.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import com.ixdeNo.core3level.StarlineGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory2 extends AppCompatActivity {

    RecyclerView bidRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    GameHistoryAdapter adapter;
    SwipeRefreshLayout mSwipe;
    List<BidItem> bids = new ArrayList<>();

    /**
     * Empty by default, so a launch without extras still yields a request URL and a title; these
     * fields are set only in onCreate.
     */
    String marketKey = "", marketName = "";

    /**
     * Sends the market key and name back as extras so StarlineGame receives the same market this
     * screen was opened for.
     */
    private void goBack() {

        Intent intent = new Intent(this, StarlineGame.class);
        intent.putExtra("type_key", marketKey);
        intent.putExtra("type_name", marketName);
        startActivity(intent);
        overridePendingTransition(AnimRes.enter, AnimRes.exit);
    }

    /**
     * Clears the list and adapter before each request so a reload never shows old rows mixed with
     * new ones.
     */
    private void init() {
        bids = new ArrayList<>();
        adapter = new GameHistoryAdapter(BidHistory2.this, bidRecyclerView, bids);
        bidRecyclerView.setAdapter(adapter);
    }

    private void loadBids() {
        init();
        // Encoding keeps the query intact: a key such as Main Day is sent as market=Main%20Day. An
        // empty key sends market= with no value.
        String url = "https://bids.example/api/starline_game_name.php?market=" + Uri.encode(marketKey);
        Request<JSONArray> arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONArray response) {

                    bidRecyclerView.setVisibility(View.VISIBLE);

                    JSONObject jsonObject;
                    // Elements are parsed one at a time; a malformed element or a missing id or
                    // name1 is logged and skipped without stopping the loop.
                    for(int i = 0; i < response.length(); i++){
                        try {
                            jsonObject = response.getJSONObject(i);

                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name1");

                            // getString returns a JSON null as the text null, so both that text
                            // (in any case) and a real null are turned into an empty string.
                            if (name == null || name.equalsIgnoreCase("null")) {
                                name = "";
                            }

                            // Non-empty values get a minutes suffix, so 14 is shown as 14:00. An
                            // empty value stays empty rather than becoming :00.
                            if (!name.isEmpty()) {
                                name = name + ":00";
                            }

                            // Each item also carries the current market key and name, so
                            // GameHistoryAdapter gets them along with the row.
                            bids.add(new BidItem(id, name, marketKey, marketName));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    bidRecyclerView.setVisibility(View.VISIBLE);
                    // Replaces the empty adapter from init with one over the filled list; without
                    // this swap the parsed rows would not appear.
                    adapter = new GameHistoryAdapter(BidHistory2.this, bidRecyclerView, bids);
                    bidRecyclerView.setAdapter(adapter);

                    mSwipe.setRefreshing(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failure stops the spinner and hides the list; the toast is skipped once the
                    // activity is finishing or destroyed.
                    mSwipe.setRefreshing(false);
                    bidRecyclerView.setVisibility(View.GONE);
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(BidHistory2.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        // The policy gives the timeout and the retry count one value and its retry rethrows, so a
        // failure reaches the ErrorListener.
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
     * Back is routed to goBack without calling super, so this screen is not finished and
     * StarlineGame opens with the market extras.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bid_history);

        // Extras are read only when the Intent has some. If a key is missing, getStringExtra
        // yields null, and the title then reads null Bid History.
        if (getIntent().getExtras() != null) {
            marketKey = getIntent().getStringExtra("type_key");
            marketName = getIntent().getStringExtra("type_name");
        }

        getSupportActionBar().setTitle(marketName + " Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bids = new ArrayList<>();
        bidRecyclerView = (RecyclerView) findViewById(IdRes.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bidRecyclerView.setLayoutManager(layoutManager);
        bidRecyclerView.setNestedScrollingEnabled(true);

        mSwipe = (SwipeRefreshLayout) findViewById(IdRes.swipe_refresh);
        mSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // On a user swipe while offline the spinner is turned off at once and no request is sent.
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
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            mSwipe.setRefreshing(false);
        } else {
            // The spinner is turned on by hand inside the posted Runnable, which runs after
            // onCreate and re-checks the connection first. A spinner turned on in code does not
            // call onRefresh, so loadBids is called directly.
            mSwipe.setRefreshing(false);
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

        // The home item goes back exactly as the Back key does, then still passes the event to the
        // superclass.
        if (id == android.R.id.home) {
            goBack();
        }

        return super.onOptionsItemSelected(item);
    }
}
