/*
 * Shows the GaliDesawar game list with links to bid history, result history and a result chart,
 * and puts the user's wallet balance in the toolbar. onCreate builds the views and, when the
 * network is available, posts a first load; a swipe runs the same pair of calls. fetchWalletAmount
 * and loadGames both use one RequestQueue, created in onCreate and stopped in onDestroy. The
 * balance lands in walletAmount, but the menu's text view exists only after onCreateOptionsMenu.
 * For that reason refreshWalletDisplay is called from both places, and whichever runs last shows
 * the balance.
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
import com.ixdeNo.R;
import app.games.list.BidItem;
import app.games.list.CountdownScheduleAdapter;
import app.network.NetworkUtils;

import com.ixdeNo.core4level.activity.BidHistory4;
import com.ixdeNo.core4level.activity.ResultHistory3;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GaliDesawarGame extends AppCompatActivity {

    RecyclerView.LayoutManager layoutManager;
    TextView bidHistoryView;
    TextView resultHistoryView;
    TextView chartView;
    SwipeRefreshLayout refreshLayout;
    RecyclerView gameRecycler;
    CountdownScheduleAdapter gameAdapter;
    TextView walletText;

    /**
     * userId comes from the teraSession preferences; availAmount holds the raw wallet text last
     * received.
     */
    String userId = "";
    String availAmount = "";

    /* Setup for data request */

    List<BidItem> games = new ArrayList<>();
    /**
     * Parsed balance shared by the wallet response and refreshWalletDisplay; zero hides the
     * toolbar value.
     */
    double walletAmount = 0;
    RequestQueue requestQueue;

    /**
     * Scales by powers of a thousand once the number reaches 1000: floor(log10) gives the
     * exponent, and dividing it by 3 picks the suffix. For example, 1500000 has exponent 6 and
     * base 2, giving 1.50M, while 950 has exponent 2 and prints 950.00. At 10^21 and above, base
     * reaches 7, past the suffix array, so the grouped form is used. Zero gives an infinite log
     * and negatives give NaN; both cast to ints below 3, so they take the grouped branch too.
     */
    public static String formatAmount(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        double numValue = number.doubleValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }

    /**
     * Replaces the list and adapter before sending, so old rows clear while loading; the response
     * then builds a fresh adapter over the filled list.
     */
    private void loadGames() {
        games = new ArrayList<>();

        gameAdapter = new CountdownScheduleAdapter(this, gameRecycler, games);
        gameRecycler.setAdapter(gameAdapter);

        final String url = "https://backend.example/api/game_name_gd.php";
        JsonArrayRequest jsArrayReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                gameRecycler.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject finalResult = response.getJSONObject(i);
                        String id = finalResult.getString("id");
                        String gameName = finalResult.getString("name");

                        String openTime = finalResult.getString("open_time");
                        // A JSON null reads as the text null. The open time then becomes empty,
                        // and jodi, which also treats empty as missing, shows ** instead.
                        if (openTime == null || openTime.equalsIgnoreCase("null")) {
                            openTime = "";
                        }

                        String jodi = finalResult.getString("jodi");
                        if (jodi == null || jodi.isEmpty() || jodi.equalsIgnoreCase("null")) {
                            jodi = "**";
                        }

                        String disableStatus = finalResult.getString("force_close");
                        // The game_date value is discarded, but getString still throws on a
                        // missing key, so elements without it are skipped like those lacking any
                        // other field.
                        finalResult.getString("game_date");

                        games.add(new BidItem(id, gameName, "", openTime, jodi, disableStatus));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                gameRecycler.setVisibility(View.VISIBLE);

                // A second adapter over the same list replaces the one set before the request.
                gameAdapter = new CountdownScheduleAdapter(GaliDesawarGame.this, gameRecycler, games);
                gameRecycler.setAdapter(gameAdapter);
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors hide the whole list. The toast is shown only while the activity is alive,
                // since the callback can arrive after it starts closing.
                refreshLayout.setRefreshing(false);
                gameRecycler.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(GaliDesawarGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // retry rethrows, so this is one attempt with a 50000 ms timeout.
        jsArrayReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        requestQueue.add(jsArrayReq);
    }

    /**
     * walletText is null until onCreateOptionsMenu runs, so a balance that arrives first waits in
     * walletAmount and is shown later. Visibility is only set when it actually differs.
     */
    private void refreshWalletDisplay() {
        if (walletText == null) {
            return;
        }

        if (walletAmount == 0) {
            if (walletText.getVisibility() != View.GONE) {
                walletText.setVisibility(View.GONE);
            }
        } else {
            walletText.setText(formatAmount(walletAmount));
            if (walletText.getVisibility() != View.VISIBLE) {
                walletText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts type=wallet and the user id as form fields. When avail_amount is present, a null or
     * non-numeric value leaves walletAmount at its previous number because the parse failure is
     * caught, and the display is refreshed either way; 2500 would show as 2.50k. Without the key,
     * or on a network error, nothing changes.
     */
    private void fetchWalletAmount(final String userId) {
        String apiURL = "https://backend.example/api/check_avail_amount.php";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                apiURL, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.has("avail_amount")) {
                        availAmount = jsonObj.getString("avail_amount");
                        if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                            availAmount = "";
                        }
                        try {
                            walletAmount = Double.parseDouble(availAmount);
                        } catch (NumberFormatException e) {
                        }
                        refreshWalletDisplay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }
        };

        // As with the list request, retry rethrows, so the single attempt waits up to 5000000 ms.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }
        });
        requestQueue.add(strReq);
    }

    /**
     * Starts MainActivity without finishing this activity, unlike Up, which calls finish first.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gali_desawar_game);
        // The queue must exist before any load, since both the posted first load and swipe
        // refreshes add to it.
        requestQueue = Volley.newRequestQueue(this);
        getSupportActionBar().setTitle("GaliDesawar Game");

        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = pref.getString("uId", "");

        bidHistoryView = (TextView) findViewById(R.id.bidHistory);
        resultHistoryView = (TextView) findViewById(R.id.resultHistory);
        chartView = (TextView) findViewById(R.id.charts);

        bidHistoryView.setText("GaliDesawar Bid History");
        resultHistoryView.setText("GaliDesawar Result History");
        chartView.setText("GaliDesawar Result Chart");

        bidHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaliDesawarGame.this, BidHistory4.class);
                startActivity(intent);
            }
        });

        resultHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaliDesawarGame.this, ResultHistory3.class);
                startActivity(intent);
            }
        });

        // The from extra tells GChart which class to return to when its WebView has no history
        // left.
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaliDesawarGame.this, GChart.class);
                intent.putExtra("title", "Gali Desawar Result Chart");
                intent.putExtra("url", "https://backend.example/back_end/gd_chart.php");
                intent.putExtra("from", "com.ixdeNo.core3level.GaliDesawarGame");
                startActivity(intent);
            }
        });


        games = new ArrayList<>();
        gameRecycler = (RecyclerView) findViewById(R.id.gameRecycler);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        gameRecycler.setLayoutManager(layoutManager);

        gameRecycler.setNestedScrollingEnabled(true);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner is stopped and nothing is requested.
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    refreshLayout.setRefreshing(false);
                } else {
                    fetchWalletAmount(userId);
                    loadGames();
                }
            }
        });

        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            refreshLayout.setRefreshing(false);
        } else {
            /* Setup for refreshing data at the starting */
            refreshLayout.setRefreshing(false);
            // Posting runs the first load on the UI thread after onCreate returns, with the
            // network checked again then. The spinner is started by hand because setRefreshing
            // does not fire onRefresh.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setRefreshing(true);
                        fetchWalletAmount(userId);
                        loadGames();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers once the activity is gone.
        requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);

        // The wallet item has a custom action view, so its taps are routed through
        // onOptionsItemSelected by hand; here that reaches only super, since the handler acts on
        // Up alone.
        final MenuItem walletItem = menu.findItem(R.id.wallets);
        walletItem.setVisible(true);

        View walletItemActionView = walletItem.getActionView();
        // As soon as walletText exists, any balance already stored is shown.
        walletText = (TextView) walletItemActionView.findViewById(R.id.walletTxt);
        refreshWalletDisplay();

        walletItemActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes this activity before opening MainActivity.
        if (id == android.R.id.home) {
            finish();
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
