/*
 * Shows a user's bid history for one game on a chosen date, along with their available wallet
 * amount. onCreate reads the game and market extras and the stored user id, then sets up the date
 * picker and pull-to-refresh. When online at startup it calls fetchAvailAmount and loadHistory,
 * and both send requests through the one Volley queue. loadHistory empties the list at once and
 * fills it from the JSON array response, dropping any response whose list has since been replaced.
 * Back and up navigation both open a bid history screen chosen by the market key.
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
import com.ixdeNo.R;
import app.history.HistoryItem;
import app.history.SimpleAdapter;
import app.network.NetworkUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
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

public class GameHistory2 extends AppCompatActivity {

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    SimpleAdapter adapter;
    /**
     * Replaced by a new list on every loadHistory call, so its identity tells a response whether
     * it still belongs to the latest request.
     */
    List<HistoryItem> items = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by the network check at startup and again on each pull-to-refresh.
     */
    boolean isOnline;
    TextView noNetworkView;
    TextView dateView;
    String userId;
    TextView amountView;
    TextView resultView;
    /**
     * These four default to empty and are overwritten only when the launching intent carries
     * extras; getStringExtra returns null for a missing key.
     */
    String gameId = "";
    String gameTitle = "";
    String marketKey = "";
    String marketName = "";
    String availAmount = "";
    /**
     * Drives amountView: exactly 0.0 hides it. It keeps its last value when a new wallet string
     * fails to parse.
     */
    double availAmountValue = 0.0;
    /**
     * Created in onCreate and stopped in onDestroy; every request in this activity goes through
     * it.
     */
    RequestQueue requestQueue;


    /**
     * Resets to an empty list, an empty adapter and "Result (0)" before the request goes out, so
     * rows for the previous date vanish while the new ones load. The market key is appended to the
     * query along with the three parameters.
     */
    private void loadHistory(String usr_id, String date, String game_id) {
        items = new ArrayList<>();
        // Captured so the callback can compare identity with the field; a second call replaces the
        // field but not this reference.
        final List<HistoryItem> requestItems = items;
        resultView.setText("Result (0)");
        adapter = new SimpleAdapter(GameHistory2.this, items);
        recyclerView.setAdapter(adapter);
        String readUrl = "https://games-host.example/api/starline_game.php?type=view&u_id=" + usr_id + "&date=" + date + "&g_id=" + game_id + "&market="+marketKey;

        JsonArrayRequest request = new JsonArrayRequest(readUrl, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                if (requestItems != items) {
                    return; // a later date or refresh has replaced this request's list
                }
                // Each element is parsed on its own; a missing key throws JSONException, which
                // skips only that row and logs it.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject bazarobject = response.getJSONObject(i);
                        String id = bazarobject.getString("id");
                        String from_time = bazarobject.getString("from_time");
                        String to_time = bazarobject.getString("to_time");
                        String game_name = bazarobject.getString("game_name");
                        String sub_game = bazarobject.getString("sub_game");
                        String digits_view = bazarobject.getString("digits_view");
                        String points = bazarobject.getString("points");
                        String point_per_price = bazarobject.getString("point_per_price");
                        String total_amt = bazarobject.getString("total_amt");

                        // When the server sends no usable total or no to_time, the total is
                        // rebuilt as points times point_per_price. For example "10" and "9.5" give
                        // "95.0". A side that fails to parse counts as 0, giving "0.0".
                        if (total_amt == null || total_amt.equalsIgnoreCase("null") || total_amt.equalsIgnoreCase("0") || to_time.isEmpty()) {
                            double bidpoints = 0.0;
                            double ppp = 0.0;
                            try {
                                bidpoints = Double.parseDouble(points);
                            } catch (NumberFormatException e) {
                            }
                            try {
                                ppp = Double.parseDouble(point_per_price);
                            } catch (NumberFormatException e) {
                            }
                            total_amt = "" + (bidpoints * ppp);
                        }

                        // A JSON null comes back from getString as the text "null", which is
                        // mapped to "0".
                        String Winamt = bazarobject.getString("Winamt");
                        if (Winamt == null || Winamt.equalsIgnoreCase("null")) {
                            Winamt = "0";
                        }
                        String declare = bazarobject.getString("declare");
                        if (declare == null || declare.equalsIgnoreCase("null")) {
                            declare = "0";
                        }
                        // Only "1", in any case, stays declared; every other value, including "2"
                        // or "true", becomes "0".
                        if (declare.equalsIgnoreCase("1")) {
                            declare = "1";
                        } else {
                            declare = "0";
                        }

                        items.add(new HistoryItem(id, from_time, to_time, game_name, sub_game, "", digits_view, points, point_per_price, total_amt, Winamt, declare));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Show items in reverse order
                Collections.reverse(items);

                // Counted after the reversal, so the last row the server sent is shown first and
                // the count covers only the rows that parsed.
                resultView.setText("Result ("+items.size()+")");
                // A fresh adapter replaces the empty one set at the start of the call.
                adapter = new SimpleAdapter(GameHistory2.this, items);
                recyclerView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty and the label stays "Result (0)"; only the
                // spinner is cleared.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Each attempt waits up to 50000 ms. retry rethrows the error, so Volley makes no second
        // attempt and the failure goes straight to the error listener.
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

        requestQueue.add(request);

    }

    /**
     * i is the count of whole digits minus one and p the number of thousands groups. For 1234567,
     * i is 6 and p is 2, so it prints 1.234567 as "1.23" plus "M". Below 1000 (i < 3) or past the
     * suffix table it prints the full value with grouping, e.g. "999.50". Zero and negative
     * amounts also take that branch, since log10 gives -Infinity or NaN, which cast to an int
     * below 3. Index 0 of the table is never reached, because i >= 3 makes p at least 1.
     */
    public static String formatAmount(Number n) {
        double amount = n.doubleValue();
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        int i = (int) Math.floor(Math.log10(amount));
        int p = i / 3;
        if (i < 3 || p >= c.length)
            return new DecimalFormat("#,##0.00").format(amount);
        return new DecimalFormat("#0.00").format(amount / Math.pow(10, p * 3)) + c[p];
    }

    /**
     * Hides the view when the balance is exactly zero; otherwise shows it in compact form.
     * Visibility is changed only when it differs from the current state.
     */
    private void updateAmountView() {
        if (amountView != null) {
            if (availAmountValue == 0.0) {
                if (amountView.getVisibility() == View.GONE) {
                    // nothing
                } else {
                    amountView.setVisibility(View.GONE);
                }
            } else {
                amountView.setText(formatAmount(availAmountValue));
                if (amountView.getVisibility() == View.VISIBLE) {
                    // nothing
                } else {
                    amountView.setVisibility(View.VISIBLE);
                }
            }

        }

    }


    /**
     * Posts form fields type=wallet and user_id and reads avail_amount from a JSON object reply. A
     * reply that is not JSON or lacks the key is logged or ignored, and network errors are dropped
     * silently.
     */
    private void fetchAvailAmount(String userId) {
        String URL = "https://games-host.example/api/check_avail_amount.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("avail_amount")) {
                        availAmount = jsonObject.getString("avail_amount");
                        // "null" becomes empty, which then fails to parse and leaves
                        // availAmountValue at its previous value; before any success that is 0.0,
                        // so the view stays hidden.
                        if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                            availAmount = "";
                        }
                        try {
                            availAmountValue = Double.parseDouble(availAmount);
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

        // Each attempt waits up to 5000000 ms, and the rethrowing retry means no second attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
        });

        requestQueue.add(stringRequest);
    }


    /**
     * The dialog always opens on today's date, not on the date currently shown in the view.
     */
    @SuppressLint("SimpleDateFormat")
    public void showDatePicker(final TextView selectedDateTextView) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                // Format the picked date as yyyy-MM-dd and reload the history for it
                String dayString = (dayOfMonth < 10) ? "0" + dayOfMonth : "" + dayOfMonth;
                // DatePicker months are zero-based, so monthOfYear 2 with day 5 becomes "-03-05";
                // both parts are zero-padded to two digits.
                int newMonth = monthOfYear + 1;
                String monthString = (newMonth < 10) ? "0" + newMonth : "" + newMonth;
                String yearString = "" + year;
                String selectedDate = yearString + "-" + monthString + "-" + dayString;
                selectedDateTextView.setText(selectedDate);
                // Reloads only the history; the wallet amount is not refetched and the refresh
                // spinner is not turned on here.
                loadHistory(userId, selectedDateTextView.getText().toString().trim(), gameId);
            }
        }, year, month, day);

        // Show the DatePickerDialog
        datePickerDialog.show();
    }


    /**
     * Converts a 24-hour "HH:mm:ss" string to 12-hour "hh:mm a", e.g. "14:05:00" to "02:05 PM" in
     * an English locale, since the AM/PM marker follows the default locale. It returns null when
     * the text does not parse.
     */
    public String formatTime(String timeString) {
        SimpleDateFormat inputFormat24 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat12 = new SimpleDateFormat("hh:mm a");

        try {
            Date date = inputFormat24.parse(timeString);
            return outputFormat12.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The gali_desawar market goes to BidHistory4 and every other key to BidHistory2, with the
        // market key and name passed as type_key and type_name.
        final Intent intent = new Intent(this, "gali_desawar".equals(marketKey) ? BidHistory4.class : BidHistory2.class);
        intent.putExtra("type_key", marketKey);
        intent.putExtra("type_name", marketName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_game_history_2);
        requestQueue = Volley.newRequestQueue(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            marketKey = getIntent().getStringExtra("gameMarketKey");
            marketName = getIntent().getStringExtra("gameMarketTitle");
        }

        // gameTitle is fed to formatTime as a clock time; if it fails to parse, the null result is
        // concatenated into the title as the text "null".
        getSupportActionBar().setTitle(marketName + " : " + formatTime(gameTitle) + " Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The user id comes from the "uId" entry of the "teraSession" preferences, defaulting to
        // an empty string.
        SharedPreferences loginPref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = loginPref.getString("uId", "");


        noNetworkView = findViewById(R.id.noNetworkGameRes2);
        resultView = findViewById(R.id.result);
        swipeRefreshLayout = findViewById(R.id.swipeRefresh3);
        swipeRefreshLayout.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE, Color.CYAN
        );

        // Locale.US keeps the digits and order in the yyyy-MM-dd form the picker also produces;
        // the value is captured by the refresh and startup runnables as the fallback date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String defDateValue = sdf.format(new Date());

        dateView = findViewById(R.id.showDatePicker);
        dateView.setText(defDateValue);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateView);
            }
        });

        // Amount View
        amountView = findViewById(R.id.availAmount);
        amountView.setText("");

        recyclerView = findViewById(R.id.reclerView_game3);
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);


        // Offline shows the notice and stops the spinner. Online reloads the history for the date
        // shown in the view, or today if it is blank, and refetches the wallet amount.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isOnline = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!isOnline) {
                    noNetworkView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    noNetworkView.setVisibility(View.GONE);
                    if (dateView.getText().toString().trim().isEmpty()) {
                        loadHistory(userId, defDateValue, gameId);
                    } else {
                        loadHistory(userId, dateView.getText().toString().trim(), gameId);
                    }
                    fetchAvailAmount(userId);
                }
            }
        });

        // The same online check as on refresh decides whether the first load happens at all.
        isOnline = NetworkUtils.isNetworkAvailable(getBaseContext());

        if (!isOnline) {
            noNetworkView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            noNetworkView.setVisibility(View.GONE);
            // Posting defers the work until the layout is attached, so setRefreshing(true) shows
            // the spinner; the history callbacks later turn it off.
            swipeRefreshLayout.post(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    fetchAvailAmount(userId);
                    if (dateView.getText().toString().trim().isEmpty()) {
                        loadHistory(userId, defDateValue, gameId);
                    } else {
                        loadHistory(userId, dateView.getText().toString().trim(), gameId);
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity is destroyed, before the superclass
        // cleanup.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow starts the same screen as back; execution then continues into default and
        // returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                final Intent intent = new Intent(this, "gali_desawar".equals(marketKey) ? BidHistory4.class : BidHistory2.class);
                intent.putExtra("type_key", marketKey);
                intent.putExtra("type_name", marketName);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
