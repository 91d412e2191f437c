/*
 * Shows one user's bid history for one game on a chosen day, plus the user's wallet balance.
 * onCreate reads the game from the launching intent and the user id from preferences, then starts
 * both network loads once a connection is found. Both loads run again on swipe-to-refresh, and
 * picking a day in the date dialog reloads the history only. loadHistory replaces the shared items
 * list on every call, and a response fills the list only while that list is still current.
 * fetchWallet stores the parsed balance in fields that updateWalletView reads to show or hide the
 * wallet text.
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
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.main.Anim;
import app.main.Id;
import app.main.Layout;
import app.network.NetworkUtils;
import app.history.HistoryItem;
import app.history.ResultAdapter;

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

public class GameHistory1 extends AppCompatActivity {
    /**
     * Stays empty when the launching intent carries no extras; it is sent as the g_id query value.
     */
    String gameId = "";
    String gameTitle = "";

    /**
     * Read from the "uId" preference in onCreate, defaulting to empty, and sent to both endpoints.
     */
    String userId;

    TextView noInternetView;
    TextView dateView;
    TextView walletView;
    TextView resultCountView;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    ResultAdapter adapter;

    /**
     * Replaced by a new list on each loadHistory call, so its identity marks which request is
     * current.
     */
    List<HistoryItem> items = new ArrayList<>();

    boolean connected;

    SwipeRefreshLayout swipeRefreshLayout;

    String availAmount = "";
    /**
     * Keeps its last parsed value when a later response cannot be parsed as a number.
     */
    double availAmountValue = 0.0;

    /**
     * Clears the list and count at once, then fills them asynchronously from the JSON array
     * returned for the given user, date and game.
     */
    private void loadHistory(String userId, String date, String gameId) {
        items = new ArrayList<>();
        // Captured so the callback can compare it with the field and detect that a newer load has
        // started.
        final List<HistoryItem> requestItems = items;

        resultCountView.setText("Result (0)");
        adapter = new ResultAdapter(GameHistory1.this, items);
        recyclerView.setAdapter(adapter);

        String url = "https://games.example/api/game.php?type=view&u_id=" + userId + "&date=" + date + "&g_id=" + gameId;


        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                if (requestItems != items) {
                    return; // a later date or refresh has replaced this request's list
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String fromTime = jsonObject.getString("from_time");
                        String toTime = jsonObject.getString("to_time");
                        String gameName = jsonObject.getString("game_name");
                        String subGame = jsonObject.getString("sub_game");
                        String session = jsonObject.getString("session");
                        // Double Pana rows get a blank session, and open or close are
                        // recapitalised for display. The declared check below then takes its
                        // both-flags branch for blank sessions.
                        if (session.equalsIgnoreCase("Double Pana")) {
                            session = "";
                        }
                        if (session.equalsIgnoreCase("open")) {
                            session = "Open";
                        }
                        if (session.equalsIgnoreCase("close")) {
                            session = "Close";
                        }
                        String digitsView = jsonObject.getString("digits_view");
                        String points = jsonObject.getString("points");
                        String pointPerPrice = jsonObject.getString("point_per_price");
                        String total_amt = jsonObject.getString("total_amt");
                        String winAmount = jsonObject.getString("Winamt");
                        // getString gives the JSON null as the text "null", so it is shown as a
                        // zero win.
                        if (winAmount == null || winAmount.equalsIgnoreCase("null")){
                            winAmount = "0";
                        }
                        String declare = jsonObject.getString("declare");
                        String declare1 = jsonObject.getString("declare1");

                        if (declare == null || declare.equalsIgnoreCase("null")) {
                            declare = "0";
                        }
                        if (declare1 == null || declare1.equalsIgnoreCase("null")) {
                            declare1 = "0";
                        }
                        // Open rows count as declared when declare is "1", close rows when
                        // declare1 is "1", and any other session only when both are "1". For
                        // example, a blank Double Pana session with declare "1" and declare1 "0"
                        // stays "0".
                        String declareString = "0";
                        if (session.equalsIgnoreCase("open")) {
                            if (declare.equalsIgnoreCase("1")) {
                                declareString = "1";
                            }
                        } else
                        if (session.equalsIgnoreCase("close")) {
                            if (declare1.equalsIgnoreCase("1")) {
                                declareString = "1";
                            }
                        } else {
                            if (declare.equalsIgnoreCase("1")) {
                                if (declare1.equalsIgnoreCase("1")) {
                                    declareString = "1";
                                }
                            }
                        }
                        // Derives the total when the server sends none, zero, or an empty to_time.
                        // For example, points "10" and point_per_price "9.5" give "95.0". A value
                        // that fails to parse counts as zero, which makes the total "0.0".
                        if (total_amt == null || total_amt.equalsIgnoreCase("null") || total_amt.equalsIgnoreCase("0") || toTime.isEmpty()) {
                            double pointsD = 0.0;
                            try {
                                pointsD = Double.parseDouble(points);
                            } catch (NumberFormatException e) {
                            }
                            double ppp = 0.0;
                            try {
                                ppp = Double.parseDouble(pointPerPrice);
                            } catch (NumberFormatException e) {
                            }
                            total_amt = (ppp * pointsD) + "";
                        }
                        items.add(new HistoryItem(id, fromTime, toTime, gameName, subGame, session, digitsView, points, pointPerPrice, total_amt, winAmount, declareString));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Rows are shown in the reverse of the order the server returned them.
                Collections.reverse(items);

                resultCountView.setText("Result (" + items.size() + ")");
                adapter = new ResultAdapter(GameHistory1.this, items);
                recyclerView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner stops, and the list stays empty as set at the start of
                // the load.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Custom retry policy
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Volley reads this as milliseconds, so each attempt may wait up to fifty seconds.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing hands the error straight to the error listener instead of retrying.
                throw error;
            }
        });

        // A new request queue is created on every call.
        Volley.newRequestQueue(GameHistory1.this).add(jsonArrayRequest);
    }

    /**
     * Uses the decimal exponent to pick a suffix in steps of three. For example, 250 has base 2
     * and gives "250.00", and 1500 has base 3, so v is 1 and it gives "1.50k". Values whose whole
     * part is zero get base 0. Suffixes stop at E, so 1e21 gives "1000.00E".
     */
    public static String formatAmount(Number amount) {
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};

        long l = amount.longValue();

        double dAmount = amount.doubleValue();
        // For a negative amount, log10 returns NaN and the int cast gives 0, so it takes the plain
        // grouped format.
        int base = l == 0 ? 0 : (int) Math.floor(Math.log10(dAmount));

        if (base < 3) {
            return new DecimalFormat("#,##0.00").format(dAmount);
        } else {
            int v = base / 3 < c.length ? base / 3 : c.length - 1;
            return new DecimalFormat("#0.00").format(
                    dAmount / Math.pow(10, v * 3)) + c[v];
        }
    }

    /**
     * A zero balance hides the wallet text. Any other value sets the formatted text and makes it
     * visible, and the early returns only skip a redundant visibility change.
     */
    private void updateWalletView() {
        if (walletView != null) {
            if (availAmountValue == 0) {
                if (walletView.getVisibility() == View.GONE) {
                    // already hidden, do nothing
                    return;
                }
                walletView.setVisibility(View.GONE);
            } else {
                walletView.setText(formatAmount(availAmountValue));
                if (walletView.getVisibility() == View.VISIBLE) {
                    // already visible, do nothing
                    return;
                }
                walletView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts form fields type=wallet and user_id. The view is updated only when the response JSON
     * has an avail_amount key.
     */
    private void fetchWallet(final String userId) {
        String url = "https://games.example/api/check_avail_amount.php";
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("avail_amount")) {
                        availAmount = jsonObject.getString("avail_amount");
                        // An empty or non-numeric amount fails to parse below, so the previous
                        // balance stays in effect.
                        if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                            availAmount = "";
                        }
                        try {
                            availAmountValue = Double.parseDouble(availAmount);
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
                    // Failures are ignored, so the wallet keeps whatever it last showed.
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

        // Custom retry policy
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Like the history request, the error is rethrown so there is no second attempt.
                // Only the timeout differs.
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }

    @SuppressLint("SimpleDateFormat")
    public void showDatePicker(final TextView dateText) {

        // Use the current date as the default date in the date picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Create and show the date picker dialog
        DatePickerDialog dialog = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK
                , new DatePickerDialog.OnDateSetListener() {
            @Override
            @SuppressLint("SimpleDateFormat")
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // DatePicker months run from 0 to 11, so one is added before formatting.
                monthOfYear = monthOfYear + 1;  // months are zero-based

                String day = "";
                String month = "";
                // Zero-padding keeps the yyyy-MM-dd shape used for today's date in onCreate. For
                // example, month index 2 and day 5 become "03" and "05".
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = "" + dayOfMonth;
                }
                if (monthOfYear < 10) {
                    month = "0" + monthOfYear;
                } else {
                    month = "" + monthOfYear;
                }
                // Convert calendar date to string
                final String date = year + "-" + month + "-" + day;

                dateText.setText(date);
                // Only the history is reloaded for the new date, and no connectivity check is made
                // here, unlike refresh.
                loadHistory(userId, dateText.getText().toString().trim(), gameId);
            }
        }, year, month, day);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), BidHistory1.class));
        overridePendingTransition(Anim.backEnter, Anim.backExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // block screenshots and screen recording
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(Layout.activityGameHistory);

        // Without extras both fields keep their empty defaults, giving a title of just " Bid
        // History".
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
        }

        getSupportActionBar().setTitle(gameTitle + " Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // user id
        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("uId", "");

        noInternetView = findViewById(Id.noInternetText);
        resultCountView = findViewById(Id.resultCountText);
        swipeRefreshLayout = findViewById(Id.swipeRefresh);

        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Formatted with Locale.US so the digits and pattern match what the history query expects.
        // It is fixed when the screen is created and used as the fallback date.
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        dateView = findViewById(Id.dateText);
        dateView.setText(today);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateView);
            }
        });
        walletView = findViewById(Id.walletText);
        walletView.setText("");

        recyclerView = findViewById(Id.historyList);
        // A one-column grid gives a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!connected) {
                    noInternetView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    noInternetView.setVisibility(View.GONE);
                    // Falls back to the creation-time date when the date text has been cleared.
                    if (dateView.getText().toString().trim().isEmpty()) {
                        loadHistory(userId, today, gameId);
                    } else
                        loadHistory(userId, dateView.getText().toString().trim(), gameId);
                    fetchWallet(userId);
                }
            }
        });

        // When offline at startup, only the no-internet text is shown, and the user must pull to
        // refresh to load anything.
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            noInternetView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            noInternetView.setVisibility(View.GONE);
            // Posting defers the work until the layout has been attached, so the refresh spinner
            // shown by setRefreshing is displayed.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    fetchWallet(userId);
                    if (dateView.getText().toString().trim().isEmpty()) {
                        loadHistory(userId, today, gameId);
                    } else
                        loadHistory(userId, dateView.getText().toString().trim(), gameId);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up button opens BidHistory1 the same way back does, and the item is still
        // passed to the superclass.
        if (id == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), BidHistory1.class));
            overridePendingTransition(Anim.backEnter, Anim.backExit);
        }
        return super.onOptionsItemSelected(item);
    }
}
