/*
 * Lists roulette game slots fetched from the server and shows the user's wallet balance as a
 * compact badge in the toolbar. onCreate builds the list and swipe-to-refresh, then from a posted
 * runnable starts fetchWallet and loadGames together on one shared request queue, which onDestroy
 * stops. Each pull to refresh repeats both requests when the network is available. loadGames
 * rebuilds the adapter from each response, and fetchWallet stores the balance for
 * updateWalletView, which runs again once the menu supplies the badge view. Back and the toolbar
 * home button open RouletteWheel, and the two text links open the bid and result history screens.
 */
package com.ixdeNo.core3level;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.games.list.BidItem;
import app.games.list.RouletteScheduleAdapter;
import app.network.NetworkUtils;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import res.MenuRes;

import com.ixdeNo.core4level.activity.BidHistory3;
import com.ixdeNo.core4level.activity.ResultHistory2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouletteGame extends AppCompatActivity {

    /**
     * Stays null until onCreateOptionsMenu runs, which is why updateWalletView checks it first.
     */
    TextView walletView;

    Menu optionsMenu;

    RecyclerView gameList;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced with a new list at the start of every load and then filled from the response.
     */
    List<BidItem> games = new ArrayList<>();

    SwipeRefreshLayout refreshLayout;

    TextView bidHistoryView;

    TextView resultHistoryView;

    RouletteScheduleAdapter rouletteAdapter;

    String userId = "";
    String walletAmount = "";
    /**
     * Parsed from the latest wallet reply; a value of zero hides the badge.
     */
    double balance = 0;

    /**
     * Shared by both requests and stopped in onDestroy.
     */
    RequestQueue requestQueue;


        private String currentTime() {
        // Returns the device's local time in 24-hour form, for example 14:05:09, which is sent
        // with the games request.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date());
    }

    //Kilo, Mill, Billion

        public static String formatCompact(Number value) {
        // Shortens a number by powers of a thousand. For 1234567, log10 is about 6.09, so
        // magnitude is 6 and mag is 2, and 1.234567 is formatted as "1.23M".
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        double numValue = value.doubleValue();
        int magnitude = (int) Math.floor(Math.log10(numValue));
        int mag = magnitude / 3;

        // Below 1000, where magnitude is under 3, a value such as 950 gives "950.00" with the
        // grouped pattern. From 10^21 upward, mag reaches 7, which is past the suffix table, so
        // the grouped pattern is used there too. Negative values give NaN from log10, which casts
        // to 0 and also takes the grouped pattern.
        if (magnitude >= 3 && mag < suffix.length) {

            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, mag * 3)) + suffix[mag];
        } else {
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }

    private void loadGames() {


        // A fresh empty list and adapter clear the screen straight away while the request is in
        // flight.
        games = new ArrayList<>();
        rouletteAdapter = new RouletteScheduleAdapter(this, gameList, games);
        gameList.setAdapter(rouletteAdapter);

        // The query carries the device's current time, taken from currentTime.
        Request<JSONArray> request = new JsonArrayRequest("https://backend.example/api/roulette_game.php?time=" + currentTime() + "&andmore",

                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")

                    @Override
                    public void onResponse(JSONArray response) {

                        gameList.setVisibility(View.VISIBLE);

                        for (int j = 0; j < response.length(); j++) {

                            try {
                                JSONObject object = response.getJSONObject(j);

                                // Text fields that hold a JSON null are blanked below, but close
                                // is kept exactly as sent.
                                String game_id = object.getString("id");

                                String from_time = object.getString("from_time");
                                if (from_time == null || from_time.equalsIgnoreCase("null")) from_time = "";

                                String to_time = object.getString("to_time");
                                if (to_time == null || to_time.equalsIgnoreCase("null")) to_time = "";

                                String declare = object.getString("declare");
                                if (declare == null || declare.equalsIgnoreCase("null")) declare = "";

                                String close = object.getString("close");

                                games.add(new BidItem(game_id, from_time, to_time, declare, close));

                            } catch (JSONException e) {
                                // An element with a missing field is logged and skipped, so the
                                // rest of the list still loads.
                                e.printStackTrace();
                            }
                        }

                        gameList.setVisibility(View.VISIBLE);

                        // A new adapter over the filled list replaces the empty one that was set
                        // before the request.
                        rouletteAdapter = new RouletteScheduleAdapter(RouletteGame.this, gameList, games);
                        gameList.setAdapter(rouletteAdapter);

                        // Stops the spinner that was started either by onCreate's posted runnable
                        // or by the user's pull.
                        refreshLayout.setRefreshing(false);


                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list is hidden and the spinner stopped. The toast is
                        // skipped once the activity is finishing or destroyed.
                        refreshLayout.setRefreshing(false);
                        gameList.setVisibility(View.GONE);

                        if (!isFinishing() && !isDestroyed()) {
                            Toast.makeText(RouletteGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        request.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(request);

    }

    /**
     * Hides the badge for a zero balance and otherwise shows the compact value. The early returns
     * skip setting the visibility when it already matches.
     */
    private void updateWalletView() {
        if (walletView != null) {
            if (balance == 0) {
                if (walletView.getVisibility() == View.GONE) return;
                walletView.setVisibility(View.GONE);
            } else {
                walletView.setText(formatCompact(balance));
                if (walletView.getVisibility() == View.VISIBLE) return;
                walletView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetch Wallet Balance
     */
    private void fetchWallet(final String userId) {

        // Posts type wallet and the user id. A reply without avail_amount leaves the stored
        // balance unchanged.
        Request<String> request = new StringRequest(

                Request.Method.POST, "https://backend.example/api/check_avail_amount.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.has("avail_amount")) {

                                walletAmount = object.getString("avail_amount");

                                if (walletAmount == null || walletAmount.equalsIgnoreCase("null"))
                                    walletAmount = "";

                                // An empty or non-numeric amount throws NumberFormatException,
                                // which is ignored. The balance then keeps its previous value, and
                                // the badge is redrawn with it.
                                try {
                                    balance = Double.parseDouble(walletAmount);
                                } catch (NumberFormatException e) {

                                }

                                updateWalletView();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }
        };

        // Each attempt may wait 5,000,000 ms, about 83 minutes, and retry rethrows, so there is no
        // second attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5 * 1000 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5 * 1000 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        requestQueue.add(request);

    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and opens RouletteWheel instead of returning to the previous
        // screen.
        finish();
        startActivity(new Intent(getBaseContext(), RouletteWheel.class));
        overridePendingTransition(AnimRes.fadeIn, AnimRes.fadeOut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.rouletteGame);
        // Created before any request is sent, because both fetchWallet and loadGames add to it.
        requestQueue = Volley.newRequestQueue(this);

        getSupportActionBar().setTitle("Roulette Game");

        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        // Empty when no session is stored, and it is still sent as user_id.
        userId = preferences.getString("uId", "");

        bidHistoryView=findViewById(IdRes.bidHistoryText);
        resultHistoryView=findViewById(IdRes.resultHistoryText);
        bidHistoryView.setText("Roulette Bid History");
        resultHistoryView.setText("Roulette Result History");


        bidHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RouletteGame.this, BidHistory3.class);
                startActivity(intent);
            }
        });

        resultHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RouletteGame.this, ResultHistory2.class);
                startActivity(intent);
            }
        });


        games = new ArrayList<>();

        gameList =findViewById(IdRes.gameList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        gameList.setLayoutManager(layoutManager);

        gameList.setNestedScrollingEnabled(true);

        refreshLayout=findViewById(IdRes.refreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the pull is cancelled at once and nothing is requested.
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    refreshLayout.setRefreshing(false);
                } else {
                    fetchWallet(userId);
                    loadGames();
                }
            }

        });

        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(false);
            // Posting waits until the layout is attached so that the spinner can be shown. The
            // network is checked again when the runnable runs.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setRefreshing(true);
                        fetchWallet(userId);
                        loadGames();
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatching once the screen is destroyed.
        requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.walletMenu, menu);

        // The wallet item uses a custom action view, so its badge text view has to be found inside
        // that view.
        final MenuItem walletItem = menu.findItem(IdRes.walletBadgeItem);

        View menuItemView = walletItem.getActionView();
        walletView = menuItemView.findViewById(IdRes.walletBadgeText);
        // Shows any balance that arrived before the menu existed.
        updateWalletView();

       // A custom action view does not forward its clicks to the menu item, so the click is passed
       // to onOptionsItemSelected by hand.
       menuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });

        optionsMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This is the same exit as back press, and every item still goes on to the default
            // handling below.
            finish();
            startActivity(new Intent(getBaseContext(), RouletteWheel.class));
            overridePendingTransition(AnimRes.fadeIn, AnimRes.fadeOut);
        }
        return super.onOptionsItemSelected(item);
    }
}
