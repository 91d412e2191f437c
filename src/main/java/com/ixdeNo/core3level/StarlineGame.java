/*
 * An activity that lists the timed games of one market and shows the user's wallet balance in the
 * action bar. onCreate reads the market key and display name from the intent and the user id from
 * shared preferences, then wires three buttons to the history and chart screens. If the network is
 * up, it starts loadWallet and loadGames through the swipe-refresh spinner. loadGames rebuilds the
 * list adapter from a JSON array. loadWallet stores the parsed balance in walletAmount, and
 * updateWalletView draws it into walletText once onCreateOptionsMenu has found that view. Both
 * requests share one Volley queue, which onDestroy stops.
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
import app.games.AnimRes;
import app.games.IdRes;
import app.games.LayoutRes;
import app.games.MenuRes;
import app.network.NetworkUtils;
import app.games.list.BidItem;
import app.games.list.CountdownScheduleAdapter;

import com.ixdeNo.core4level.activity.BidHistory2;
import com.ixdeNo.core4level.activity.ResultHistory1;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarlineGame extends AppCompatActivity
{
    RecyclerView                         recyclerView;
    android.widget.TextView              bidHistoryButton;
    android.widget.TextView              resultHistoryButton;
    android.widget.TextView              resultChartButton;
    android.widget.TextView              walletText;
    RecyclerView.LayoutManager layoutManager;
    List<BidItem> items =new ArrayList<BidItem>();
    CountdownScheduleAdapter adapter;
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    /**
     * userId comes from preferences and is empty when nothing is stored; availAmount holds the raw
     * text of the last wallet response.
     */
    String  userId = "", availAmount = "";
    /**
     * typeKey is sent as the market query value and passed on to the other screens, while typeName
     * only appears in titles and labels.
     */
    String  typeKey = "", typeName = "";
    Menu menu;
    /**
     * Stays at its last value when a wallet response cannot be parsed, so zero means either no
     * balance yet or a real zero.
     */
    double walletAmount = 0.0;
    RequestQueue requestQueue;

    // Amounts from 1000 on get a k/M/B/T/P/E suffix, smaller ones are grouped with two decimals.
    public static String formatAmount(Number num)
    {
        char[] si = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        double value = num.doubleValue();
        // For 25000, log10 is about 4.4, so exponent is 4 and digitGroups is 1, giving 25000 /
        // 1000 = "25.00k"; for 999 the exponent is 2 and the grouped branch returns "999.00".
        int exponent = (int) Math.floor(Math.log10(value));
        int digitGroups = exponent / 3;
        // Zero gives log10 of negative infinity, whose int cast is the most negative int, and
        // values from 10^21 up give digitGroups 7 or more; both fall to the grouped format below,
        // so 0 prints "0.00".
        if (exponent >= 3 && digitGroups < si.length) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            return decimalFormat.format(value / Math.pow(10, digitGroups * 3)) + si[digitGroups];
        }
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        return decimalFormat.format(value);
    }

    /**
     * Swaps in an empty list and adapter first, so old rows vanish while the request is in flight.
     */
    private void loadGames(){
        items = new ArrayList<BidItem>();
        adapter = new CountdownScheduleAdapter(this,recyclerView,items);
        recyclerView.setAdapter(adapter);
        // The market key is appended as is to the query string; each array element becomes one
        // row.
        JsonArrayRequest gameRequest = new JsonArrayRequest("https://games-host.example/api/starline_game_name.php?market="+typeKey, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray array) {
                recyclerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        String res = "";
                        String id = object.getString("id");
                        String market = object.getString("market");
                        // The start time is read from "name1"; the text "null" becomes empty, and
                        // any other value gets seconds added, so "10:30" shows as "10:30:00".
                        String startTime = object.getString("name1");
                        if (startTime == null || startTime.equalsIgnoreCase("null"))
                            startTime = "";
                        if(!startTime.isEmpty())
                            startTime = startTime+":00";

                        String openPana = object.getString("open_pana");
                        String openDigit = object.getString("open_digit");
                        // Only when both parts are empty, or both are the text "null", does the
                        // whole result become the placeholder; otherwise each missing part is
                        // masked on its own, so pana "123" with digit "null" gives "123-*".
                        if (openPana.isEmpty()&&openDigit.isEmpty()
                                ||openPana.equalsIgnoreCase("null")&&openDigit.equalsIgnoreCase("null")
                        ) {
                            res = "***-*";
                        }
                        else {
                            if (openPana.equalsIgnoreCase("null")||openPana.isEmpty())
                                openPana = "***";
                            if (openDigit == null||openDigit.equalsIgnoreCase("null")||openDigit.isEmpty())
                                openDigit = "*";
                            res = openPana+"-"+openDigit;
                        }


                        // A missing key here or above throws JSONException, which drops only this
                        // element and lets the loop go on.
                        String fClose = object.getString("force_close");
                        items.add(new BidItem(id,typeName, market,startTime,res,fClose));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
                // Builds a fresh adapter over the filled list instead of notifying the one set at
                // the start.
                adapter = new CountdownScheduleAdapter(StarlineGame.this,recyclerView,items);
                recyclerView.setAdapter(adapter);
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request hides the list; the toast is skipped once the activity is
                // finishing or destroyed, since it would need a live window.
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if(!isFinishing()&&!isDestroyed())
                    Toast.makeText(StarlineGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();

            }
        });

        // Gives a 50 second timeout; retry rethrows the error at once, so Volley never resends,
        // whatever count is reported.
        gameRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(gameRequest);
    }

    /**
     * walletText is null until the options menu is built, and the wallet response and menu
     * creation can happen in either order, so both call this method and it returns early here.
     */
    private void updateWalletView() {
        if (walletText == null)
            return;
        // A zero balance hides the badge and a non-zero one shows it formatted; the visibility
        // checks skip redundant setVisibility calls.
        if (walletAmount == 0){
            if (walletText.getVisibility() == View.GONE)
                return;
            walletText.setVisibility(View.GONE);
        }
        else {

            walletText.setText(formatAmount(walletAmount));
            if (walletText.getVisibility() == View.VISIBLE)
                return;
            walletText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts form fields to the wallet endpoint, and the JSON reply's avail_amount becomes the
     * shown balance.
     */
    private void loadWallet(String userId) {
        StringRequest walletRequest = new StringRequest(Request.Method.POST, "https://games-host.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject mainObject = new JSONObject(s);
                    // A reply without avail_amount leaves the balance and badge unchanged.
                    if (mainObject.has("avail_amount")) {
                        availAmount = mainObject.getString("avail_amount");
                        if (availAmount == null||availAmount.equalsIgnoreCase("null")  )
                            availAmount = "";
                        try
                        {
                            walletAmount = Double.parseDouble(availAmount);
                        }
                        catch (NumberFormatException exception){}
                        updateWalletView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored here; the badge keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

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
        // Same no-retry policy as the game list, but with a much longer timeout.
        walletRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(walletRequest);
    }



    @Override
    public void onBackPressed() {
        // super is not called, so the press opens the main screen with a custom transition instead
        // of finishing this activity.
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityStarlineGame);
        // The queue must exist before any load call, including the posted one below.
        requestQueue = Volley.newRequestQueue(this);
        if (getIntent().getExtras() != null) {
            typeKey = getIntent().getStringExtra("type_key");
            typeName = getIntent().getStringExtra("type_name");
        }
        getSupportActionBar().setTitle(typeName + " Game");
        // Reads the session stored under "uId"; an empty id is still sent to the wallet endpoint.
        final SharedPreferences sp = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = sp.getString("uId", "");
        bidHistoryButton = findViewById(IdRes.bidHistory);
        resultHistoryButton = findViewById(IdRes.resultHistory);
        resultChartButton = findViewById(IdRes.resultChart);
        bidHistoryButton.setText(typeName + " Bid History");
        resultHistoryButton.setText(typeName + " Result History");
        resultChartButton.setText(typeName + " Result Chart");

        bidHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each history screen gets the same market key and name, so it can show data for
                // this market only.
                Intent intent = new Intent(StarlineGame.this, BidHistory2.class);
                intent.putExtra("type_key", typeKey);
                intent.putExtra("type_name", typeName);
                startActivity(intent);

            }
        });
        resultHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StarlineGame.this, ResultHistory1.class);
                intent.putExtra("type_key", typeKey);
                intent.putExtra("type_name", typeName);
                startActivity(intent);

            }
        });
        resultChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chart screen gets its data URL, a title and the caller's class name along
                // with the market extras.
                Intent intent = new Intent(StarlineGame.this, GChart.class);
                intent.putExtra("title", typeName + " Result Chart");
                intent.putExtra("url", "https://games-host.example/back_end/starline_chart.php");
                intent.putExtra("from", "com.ixdeNo.core3level.StarlineGame");
                intent.putExtra("type_key", typeKey);
                intent.putExtra("type_name", typeName);
                startActivity(intent);

            }
        });
        items =new ArrayList<BidItem>();
        recyclerView =findViewById(IdRes.gameList);
        // A vertical list with nested scrolling, so the swipe-refresh parent can react to pulls.
        layoutManager =new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        swipeRefresh=findViewById(IdRes.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A manual pull reloads the wallet and the list; with no network it just clears the
        // spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
              if(!NetworkUtils.isNetworkAvailable(getBaseContext())){
                  swipeRefresh.setRefreshing(false);
                  return;
              }
                loadWallet(userId);
                loadGames();
            }
        });
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            // The first load is posted so it runs after layout, where setRefreshing(true) shows
            // the spinner; the network is checked again at run time because it may have changed.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if(!NetworkUtils.isNetworkAvailable(getBaseContext())){
                        swipeRefresh.setRefreshing(false);
                        return;
                    }
                    swipeRefresh.setRefreshing(true);
                    loadWallet(userId);
                    loadGames();
                }
            });

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps pending requests from calling back into a destroyed activity.
        requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(MenuRes.walletMenu, menu);
        final MenuItem menuItem = menu.findItem(IdRes.walletItem);


        // The wallet item uses a custom action view, whose clicks do not reach
        // onOptionsItemSelected by themselves, hence the forwarding listener below.
        View actionView = menuItem.getActionView();
        walletText = actionView.findViewById(IdRes.walletAmount);
        // The wallet reply may already have arrived, so the stored amount is drawn at once.
        updateWalletView();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });



        // Kept in a field so other code in the class can reach the menu after it is built.
        this.menu = menu;
        return true;
    }
}
