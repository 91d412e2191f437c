/*
 * The user's bids in one roulette round (extras gameId and gameTitle from RouletteHistoryAdapter)
 * on a chosen date, newest first, with their count and the wallet balance; pull to refresh. Back
 * and the home item return to BidHistory3.
 */
package com.ixdeNo.core4level.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import app.history.HistoryItem;
import app.history.NamedAdapter;
import app.network.NetworkUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the round's id and title from the intent and the user id from the teraSession preferences.
 * The text of dateView doubles as the date sent to the server: every load reads that text back
 * rather than keeping a separate date field.
 */
public class GameHistory3 extends AppCompatActivity {

    RecyclerView recyclerView;
    NamedAdapter adapter;
    /**
     * Replaced with a new list on each load. The identity of this list is what lets a response
     * tell whether it is still the latest request.
     */
    List<HistoryItem> items = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    TextView noNetworkView, resultView, dateView, amountView;
    String userId = "";
    String gameId = "";
    String gameTitle = "";
    /**
     * Last wallet value parsed from the server. While it is 0.0 the amount view stays hidden, so a
     * zero balance looks the same as one not yet fetched.
     */
    double availAmountValue = 0.0;

    /**
     * Clears the shown results at once, then fetches one user's bids for one date and round as a
     * JSON array. The response rebuilds the list and adapter and stops the refresh spinner; an
     * error only stops the spinner and leaves the empty list in place.
     */
    private void loadHistory(String usr_id, String date, String game_id) {
        items = new ArrayList<>();
        // Captured so the callback can compare it with the field. A second load started before
        // this one answers replaces items, and the older response is then dropped.
        final List<HistoryItem> requestItems = items;
        // Showing an empty adapter and a count of 0 right away keeps the previous date's bids from
        // appearing under the new date while the request runs.
        resultView.setText("Result (0)");
        adapter = new NamedAdapter(GameHistory3.this, items);
        recyclerView.setAdapter(adapter);
        // The date is already digits and hyphens from the yyyy-MM-dd formatter; the ids are
        // appended as they are.
        String url = "https://game-api.example/api/roulette_gaming.php?type=view&date=" + date
                + "&g_id=" + game_id + "&u_id=" + usr_id;

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                if (requestItems != items) {
                    return; // a later date or refresh has replaced this request's list
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject bid = response.getJSONObject(i);
                        String points = bid.getString("points");
                        String point_per_price = bid.getString("point_per_price");
                        String total_amt = bid.getString("total_amt");
                        // A missing or zero total is rebuilt as points times price: points "20" at
                        // "9.5" gives "190.0". If either value fails to parse, it stays 0.0 and
                        // the total becomes "0.0".
                        if (total_amt == null || total_amt.equalsIgnoreCase("null") || total_amt.equalsIgnoreCase("0")) {
                            double bidPoints = 0.0, price = 0.0;
                            try {
                                bidPoints = Double.parseDouble(points);
                                price = Double.parseDouble(point_per_price);
                            } catch (NumberFormatException e) {
                            }
                            total_amt = "" + (bidPoints * price);
                        }
                        // Only the text "null" is replaced with "0"; any other text, including an
                        // empty one, passes through.
                        String winAmount = bid.getString("Winamt");
                        if (winAmount == null || winAmount.equalsIgnoreCase("null")) {
                            winAmount = "0";
                        }
                        // Normalised so that only "1" means declared and anything else becomes
                        // "0".
                        String declare = bid.getString("declare").equalsIgnoreCase("1") ? "1" : "0";

                        // The sixth field is always passed empty by this screen.
                        items.add(new HistoryItem(bid.getString("id"), bid.getString("from_time"),
                                bid.getString("to_time"), bid.getString("game_name"), bid.getString("sub_game"), "",
                                bid.getString("digits"), points, point_per_price, total_amt, winAmount, declare));
                    } catch (JSONException e) {
                        // A bid missing any of these keys throws and is skipped on its own; the
                        // rest of the array still loads.
                        e.printStackTrace();
                    }
                }

                // newest first
                Collections.reverse(items);

                // The count is of bids actually parsed, so it can be lower than the array length.
                resultView.setText("Result (" + items.size() + ")");
                adapter = new NamedAdapter(GameHistory3.this, items);
                recyclerView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On an error the cleared list and a count of 0 stay on screen.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // No retries: retry rethrows the error, so a failure or a timeout after 50000 ms goes
        // straight to the error listener.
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
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
        });

        // Each load builds its own request queue for this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(GameHistory3.this);
        requestQueue.add(request);
    }

    /**
     * Amounts under 1000 keep two decimals with grouping; larger ones are scaled by thousands and
     * given a suffix. For example, 999 gives "999.00", 1000 gives "1.00k" and 1500000 gives
     * "1.50M".
     */
    public static String formatAmount(double amount) {
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        // For 0 or negative amounts, log10 is not a finite number. The int cast then yields a
        // value below 3, so these amounts fall to the plain format.
        int i = (int) Math.floor(Math.log10(amount));
        int p = i / 3;
        // A p at or beyond the suffix table covers amounts of 10^21 and up; these also use the
        // plain format.
        if (i < 3 || p >= c.length)
            return new DecimalFormat("#,##0.00").format(amount);
        return new DecimalFormat("#0.00").format(amount / Math.pow(10, p * 3)) + c[p];
    }

    /**
     * Hidden while the balance is exactly 0.0, which is also its value before the first fetch.
     */
    private void updateAmountView() {
        if (availAmountValue == 0.0) {
            amountView.setVisibility(View.GONE);
        } else {
            amountView.setText(formatAmount(availAmountValue));
            amountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts type=wallet and the user id. Only a reply with an avail_amount key updates the view;
     * an unparseable value keeps the previous balance but still redraws it.
     */
    private void fetchAvailAmount(final String userId) {
        String URL = "https://game-api.example/api/check_avail_amount.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("avail_amount")) {
                        try {
                            availAmountValue = Double.parseDouble(jsonObject.getString("avail_amount"));
                        } catch (NumberFormatException e) {
                        }
                        updateAmountView();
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
                Map<String, String> parameters = new HashMap<>();
                parameters.put("type", "wallet");
                parameters.put("user_id", userId);
                return parameters;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
        });

        Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }

    /**
     * The picker always opens on today's date, not on the one shown. Picking a date reloads the
     * history for it but leaves the wallet amount as it was.
     */
    public void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, monthOfYear, dayOfMonth);
                // Locale.US keeps the digits ASCII, since this text is sent to the server as the
                // date.
                dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.getTime()));
                swipeRefreshLayout.setRefreshing(true);
                loadHistory(userId, dateView.getText().toString(), gameId);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Starts BidHistory3 with the enter and exit animations; this screen is not finished here.
     */
    private void goBack() {
        startActivity(new Intent(this, BidHistory3.class));
        overridePendingTransition(AnimRes.enter, AnimRes.exit);
    }

    /**
     * Offline, only the banner shows and the spinner stops; no request is made. Online, the wallet
     * and the history are fetched together, and only the history callbacks stop the spinner.
     */
    private void refresh() {
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            noNetworkView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            noNetworkView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
            fetchAvailAmount(userId);
            loadHistory(userId, dateView.getText().toString(), gameId);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.activity_game_history_3);

        // Without extras the round id stays empty, and the history request goes out with an empty
        // g_id.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
        }

        getSupportActionBar().setTitle(gameTitle + " Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no stored uId, both requests carry an empty user id.
        SharedPreferences session = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = session.getString("uId", "");

        noNetworkView = findViewById(IdRes.no_network_text);
        resultView = findViewById(IdRes.result_count_text);
        amountView = findViewById(IdRes.wallet_text);
        amountView.setVisibility(View.GONE);

        dateView = findViewById(IdRes.date_text);
        // Starts on today's date, which is what the first load queries.
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        recyclerView = findViewById(IdRes.history_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefreshLayout = findViewById(IdRes.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Posting the first refresh lets the layout settle before setRefreshing(true), so the
        // spinner can show on the first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes back the same way as the back key, then still passes the item on to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }
}
