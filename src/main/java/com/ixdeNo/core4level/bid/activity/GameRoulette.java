/*
 * Runs one roulette round: the user picks a digit from 0 to 9, stakes points on it, and watches a
 * countdown until the wheel screen opens. onCreate reads the user id from preferences and the game
 * details from the intent. It then fires three independent Volley requests: server time, which
 * starts the countdown to gameTime; today's bids, summed per digit into the history grid; and the
 * wallet balance. Tapping a digit opens a bottom sheet whose submit posts the bid, then refreshes
 * both wallet and history. Shared state is availableAmount and walletAmount for balance checks,
 * points0..points9 for the totals, and dialogState, which keeps only one sheet open.
 */
package com.ixdeNo.core4level.bid.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdeNo.R;
import app.network.ResponseParser;
import app.list.adapter.CardAdapter;
import app.list.adapter.ClickableCardAdapter;
import app.list.adapter.Item;
import app.list.adapter.OnTextClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixdeNo.core0level.dontcheck.AutoTimeDialog;
import com.ixdeNo.core3level.RouletteGame;
import com.ixdeNo.core3level.RouletteWheel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTextClickListener so the digit grid's adapter can hand the tapped digit back to
 * onTextClick.
 */
public class GameRoulette extends AppCompatActivity implements OnTextClickListener {

    CardView cardView;

    TextView timerView, walletView;

    /**
     * Start as empty strings and are overwritten from intent extras in onCreate. A key missing
     * from present extras makes getStringExtra return null for that field. They are sent unencoded
     * in query strings and as POST fields.
     */
    String gameId = "", gameName = "", gameOpen = "",
            gameClose = "", gameTime = "", userId = "";

    /**
     * Holds the parsed reply of the latest bid submission; it is read only inside that reply's
     * listener.
     */
    JSONObject serverResponse;

    ResponseParser responseParser;

    /**
     * Raw wallet balance text from the server, or "" before the first reply or when the server
     * sends "null". The bid sheet and its submit check parse it, and an unparsable value counts as
     * 0.
     */
    String availableAmount = "";
    //RecyclerView
    RecyclerView historyRecycler, numberRecycler;
    CardAdapter historyAdapter;
    ClickableCardAdapter numberAdapter;

    /**
     * Both lists are replaced with fresh instances on every populate call, along with a new
     * adapter, rather than being updated in place.
     */
    List<Item> historyItems = new ArrayList<>(),
            numberItems = new ArrayList<>();

    /**
     * Swaps the submit button for the progress bar while the POST is in flight. Every outcome
     * (success, unreadable reply or network error) restores the button, dismisses the sheet and
     * reloads wallet and history, so the screen reflects whatever the server recorded.
     */
    private void submitBid(final Button submitButton, final ProgressBar progressBar, final String selectedNumber,
                           final String textPoints, final BottomSheetDialog dialog) {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String URLforRequest = "https://game-api.example/api/roulette_gaming.php";
        Uri.Builder builder = Uri.parse(URLforRequest).buildUpon();
        builder.appendQueryParameter("type", "start");
        builder.appendQueryParameter("u_id", userId);
        builder.appendQueryParameter("g_id", gameId);
        builder.appendQueryParameter("game_name", gameName);
        builder.appendQueryParameter("from_time", gameOpen);
        builder.appendQueryParameter("to_time", gameClose);
        builder.appendQueryParameter("sub_game", "");
        builder.appendQueryParameter("digits", selectedNumber);
        builder.appendQueryParameter("points", textPoints);

        // The POST body comes from getParams below, not from the query string.
        Request<String> r = new StringRequest(Request.Method.POST, URLforRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        responseParser = new ResponseParser(res);
                        serverResponse = responseParser.parse();
                        try {
                            // The server's "error" flag is compared as the text "false". A
                            // non-empty "bid_error" takes priority over "msg" for the toast, and a
                            // missing key throws JSONException into the catch below.
                            if (serverResponse.getString("error").equals("false")) {
                                if (!serverResponse.getString("bid_error").isEmpty()) {
                                    Toast.makeText(GameRoulette.this,
                                            serverResponse.getString("bid_error"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GameRoulette.this,
                                            serverResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(GameRoulette.this,
                                        serverResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            // Dismissing the sheet also fires its dismiss listener, which clears
                            // dialogState so the next digit tap can open a new sheet.
                            submitButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            dialog.dismiss();
                            fetchWalletBalance(userId);
                            loadHistory();
                        } catch (JSONException e) {
                            submitButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            dialog.dismiss();
                            fetchWalletBalance(userId);
                            loadHistory();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                dialog.dismiss();
                fetchWalletBalance(userId);
                loadHistory();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "start");
                params.put("u_id", userId);
                params.put("g_id", gameId);
                params.put("game_name", gameName);
                params.put("from_time", gameOpen);
                params.put("to_time", gameClose);
                params.put("sub_game", "");
                params.put("digits", selectedNumber);
                params.put("points", textPoints);

                return params;
            }
        };
        // Each attempt may take up to 50000 ms. retry rethrows the error, so a failed attempt is
        // never repeated and goes straight to the error listener.
        r.setRetryPolicy(new RetryPolicy() {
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
        // A new request queue is created for each request rather than shared.
        Volley.newRequestQueue(GameRoulette.this).add(r);
    }

    /**
     * Java's DecimalFormat uses only the last grouping interval, which is three digits here. So
     * 1234567.891 becomes "1,234,567.89", with up to two decimals rounded half-even, and
     * separators follow the default locale.
     */
    public static String formatNumber(final Number n) {
        DecimalFormat df = new DecimalFormat("#,##,###.##");
        return df.format(n.doubleValue());
    }

    /**
     * Per-digit display text for today's staked points, in the form "N Points". loadHistory
     * rebuilds these from scratch on every call.
     */
    String points0 = "0 Points", points1 = "0 Points", points2 = "0 Points",
            points3 = "0 Points", points4 = "0 Points", points5 = "0 Points",
            points6 = "0 Points", points7 = "0 Points", points8 = "0 Points",
            points9 = "0 Points";

    /**
     * Builds the ten history cards in digit order 0 to 9, each tagged "history" for CardAdapter.
     * The parameters shadow the fields of the same names.
     */
    private void populateHistory(String points0, String points1, String points2,
                                 String points3, String points4, String points5,
                                 String points6, String points7, String points8,
                                 String points9) {
        historyItems = new ArrayList<>();
        historyItems.add(new Item("0", points0, "history"));
        historyItems.add(new Item("1", points1, "history"));
        historyItems.add(new Item("2", points2, "history"));
        historyItems.add(new Item("3", points3, "history"));
        historyItems.add(new Item("4", points4, "history"));
        historyItems.add(new Item("5", points5, "history"));
        historyItems.add(new Item("6", points6, "history"));
        historyItems.add(new Item("7", points7, "history"));
        historyItems.add(new Item("8", points8, "history"));
        historyItems.add(new Item("9", points9, "history"));
        historyAdapter = new CardAdapter(this, historyItems);
        historyRecycler.setAdapter(historyAdapter);
    }

    /**
     * Ten tappable cards for digits 0 to 9. Passing this as the listener routes taps to
     * onTextClick.
     */
    private void populateNumbers() {
        numberItems = new ArrayList<>();
        numberItems.add(new Item("0"));
        numberItems.add(new Item("1"));
        numberItems.add(new Item("2"));
        numberItems.add(new Item("3"));
        numberItems.add(new Item("4"));
        numberItems.add(new Item("5"));
        numberItems.add(new Item("6"));
        numberItems.add(new Item("7"));
        numberItems.add(new Item("8"));
        numberItems.add(new Item("9"));
        numberAdapter = new ClickableCardAdapter(this, numberItems, this);
        numberRecycler.setAdapter(numberAdapter);
    }


    /** Adds a bid's points to the "N Points" already shown for its digit. */
    private static String addPoints(String shown, String points) {
        // Strips the " Points" suffix and adds the bid. For example, "15 Points" plus "10" gives
        // 25, and the "0.##" pattern yields "25 Points"; 2.5 plus 0.25 gives "2.75 Points". A
        // non-numeric value leaves the shown text unchanged, so that row is ignored.
        try {
            double total = Double.parseDouble(shown.replace(" Points", "")) + Double.parseDouble(points);
            return new DecimalFormat("0.##").format(total) + " Points";
        } catch (NumberFormatException e) {
            return shown;
        }
    }

    /**
     * The totals are reset before the request because each response re-adds every bid of the day;
     * without the reset, each reload would double the shown amounts.
     */
    private void loadHistory() {
        points0 = "0 Points";
        points1 = "0 Points";
        points2 = "0 Points";
        points3 = "0 Points";
        points4 = "0 Points";
        points5 = "0 Points";
        points6 = "0 Points";
        points7 = "0 Points";
        points8 = "0 Points";
        points9 = "0 Points";

        // The day is taken from the device clock and time zone, not from the server time fetched
        // elsewhere.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = simpleDateFormat.format(new Date());

        // A GET for today's bids by this user in this game, with the values concatenated into the
        // URL unencoded.
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(
                "https://game-api.example/api/roulette_gaming.php?type=view&date="
                        + formattedDate + "&g_id=" + gameId + "&u_id=" + userId,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray array) {

                        // Every row is added to the total for its digit, so several bids on one
                        // digit accumulate. Rows whose "digits" is not a single 0 to 9 are
                        // ignored.
                        for(int i = 0; i < array.length(); i++){
                            try {
                                JSONObject object = array.getJSONObject(i);

                                String digits = object.getString("digits"),
                                        points = object.getString("points");

                                if (digits.equalsIgnoreCase("0")) {
                                    points0 = addPoints(points0, points);
                                } else if (digits.equalsIgnoreCase("1")) {
                                    points1 = addPoints(points1, points);
                                } else if (digits.equalsIgnoreCase("2")) {
                                    points2 = addPoints(points2, points);
                                } else if (digits.equalsIgnoreCase("3")) {
                                    points3 = addPoints(points3, points);
                                } else if (digits.equalsIgnoreCase("4")) {
                                    points4 = addPoints(points4, points);
                                } else if (digits.equalsIgnoreCase("5")) {
                                    points5 = addPoints(points5, points);
                                } else if (digits.equalsIgnoreCase("6")) {
                                    points6 = addPoints(points6, points);
                                } else if (digits.equalsIgnoreCase("7")) {
                                    points7 = addPoints(points7, points);
                                } else if (digits.equalsIgnoreCase("8")) {
                                    points8 = addPoints(points8, points);
                                } else if (digits.equalsIgnoreCase("9")) {
                                    points9 = addPoints(points9, points);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The grid is rebuilt only once, after all rows are summed.
                        populateHistory(points0, points1, points2, points3, points4,
                                points5, points6, points7, points8, points9);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Because the totals were reset before the request, a failed request shows "0
                // Points" for every digit.
                populateHistory(points0, points1, points2, points3, points4,
                        points5, points6, points7, points8, points9);
            }
        }
        );
        // Same policy as for bids: a 50000 ms timeout and no repeat of a failed attempt.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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
        Volley.newRequestQueue(GameRoulette.this).add(jsonObjectRequest);
    }

    /**
     * Scales, rounds and scales back. For example, roundTo(1234.56, 1) uses factor 10, 12345.6
     * rounds to 12346, and dividing gives 1234.6. Negative places are rejected.
     */
    public static double roundTo(double val, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        val = val * factor;
        long tmp = Math.round(val);
        return (double) tmp / factor;
    }

    /**
     * Parsed wallet balance. It changes only when a fetched value parses, so a bad or "null" reply
     * keeps the previous number.
     */
    double walletAmount = 0;

    /**
     * walletView exists only after the options menu is built, so calls before that do nothing.
     * onCreateOptionsMenu calls this again to show a balance that arrived earlier. A zero balance
     * hides the view; any other value is formatted and shown. The early returns skip setting a
     * visibility that is already in place.
     */
    private void updateWalletView() {
        if (walletView != null) {
            if (walletAmount == 0) {
                if (walletView.getVisibility() == View.GONE)
                    return;
                walletView.setVisibility(View.GONE);
            } else {
                walletView.setText(formatNumber(walletAmount).toString());
                if (walletView.getVisibility() == View.VISIBLE)
                    return;
                walletView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks the server for its current date and time, so that the countdown to gameTime does not
     * depend on the device clock. Any error or malformed reply is ignored, and no countdown
     * starts.
     */
    private void fetchServerTime() {
        String url = "https://game-api.example/api/date_time.php";
        Request<String> r = new
                StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {
                            JSONObject jObj = new JSONObject(res);

                            // Both keys must be present, but only "time" is used.
                            if (jObj.has("date") && jObj.has("time")) {
                                String date = jObj.getString("date"),
                                        time = jObj.getString("time");

                                // Format the string
                                String dateTime = date + " " + time;
                                final String startDate = dateTime.trim().trim();
                                // Only the time of day is passed, so startCountdown measures
                                // within a single day.
                                startCountdown(time, gameTime);
                            }
                        } catch (JSONException e) {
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

                return params;
            }
        };

        // This request and the wallet request allow 5000000 ms per attempt, and neither repeats a
        // failed attempt.
        r.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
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
        Volley.newRequestQueue(getBaseContext()).add(r);
    }

    /**
     * Posts type "wallet" with the given user id and stores the reply in availableAmount and
     * walletAmount. The result is shown through updateWalletView.
     */
    private void fetchWalletBalance(final String user_id) {
        String URL = "https://game-api.example/api/check_avail_amount.php";
        Request<String> r = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {
                            JSONObject jObj = new JSONObject(res);

                            // When "avail_amount" is missing, both balance fields keep their
                            // previous values.
                            if (jObj.has("avail_amount")) {
                                availableAmount = jObj.getString("avail_amount");
                                // The server can send the literal text "null". It is stored as "",
                                // which then fails to parse and leaves walletAmount unchanged.
                                if (availableAmount == null ||
                                        availableAmount.equalsIgnoreCase("null")) {
                                    availableAmount = "";
                                }
                                try {
                                    walletAmount = Double.parseDouble(availableAmount);
                                } catch (NumberFormatException e1) {
                                }
                            }
                            // Runs even when the key was absent, re-applying the current
                            // walletAmount.
                            updateWalletView();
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
                params.put("user_id", user_id);

                return params;
            }
        };

        r.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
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
        Volley.newRequestQueue(getBaseContext()).add(r);
    }

    /**
     * Empty while no bid sheet is open. showBidDialog sets it and the sheet's dismiss listener
     * clears it.
     */
    String dialogState = "";

    /**
     * Taps that arrive while a sheet is already open are dropped, so sheets cannot stack.
     */
    @Override
    public void onTextClick(String digits) {
        if (dialogState.isEmpty()) {
            showBidDialog(digits);
        }

    }

    /**
     * Both times are parsed as HH:mm:ss on the same day, and the timer runs for their difference.
     * For example, start 10:15:30 and end 11:00:00 give 2670000 ms: 0 days, 0 hours, 44 minutes
     * and 30 seconds, summed back to 2670000 ms.
     */
    public void startCountdown(String startDate, String endDate) {
        // SimpleDateFormat
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date1 = null, date2 = null;
        try {
            // Get start Date
            date1 = simpleDateFormat.parse(startDate);
            // Get end Date
            date2 = simpleDateFormat.parse(endDate);
        } catch (ParseException e) {
            // Print Stack Trace
            e.printStackTrace();
        }
        // If either time fails to parse, no timer is started and the timer text stays as laid out.
        if (date1 == null || date2 == null) {
            return;
        }
        // Calculate duration
        long difference = date2.getTime() - date1.getTime();
        // Splits the difference into whole units. The sum passed to the timer below equals the
        // difference truncated to whole seconds.
        long seconds = difference / 1000 % 60;
        long minutes = difference / (60 * 1000) % 60;
        long hours = difference / (60 * 60 * 1000) % 24;
        long days = difference / (24 * 60 * 60 * 1000);
        // DecimalFormat
        final NumberFormat df = new DecimalFormat("00");
        // Countdown timer
        CountDownTimer cdt = new CountDownTimer(TimeUnit.DAYS.toMillis(days) +
                TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.HOURS.toMillis(hours)
                + TimeUnit.SECONDS.toMillis(seconds), 1000) {
            // When time runs out, the wheel screen opens unless this activity is already
            // finishing. This screen itself is not finished and stays behind it.
            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            Intent startIntent = new Intent(getBaseContext(), RouletteWheel.class);
                            startActivity(startIntent);
                            overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                        }
                    }
                });
            }

            // Fires every 1000 ms. Each part subtracts the next-larger unit, so 2670000 ms reads 0
            // hours, 44 - 0 minutes and 2670 - 2640 seconds, giving "00:44:30". Whole days are not
            // shown.
            @Override
            public void onTick(long millisUntilFinished) {
                String timerString = "";
                timerString = df.format(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                        TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)))
                        + ":" + df.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)))
                        + ":" + df.format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                timerView.setText(timerString);
            }
        };

        cdt.start();
    }


    /**
     * Builds and shows the bid sheet for one digit. The sheet holds the current balance, a points
     * field, preset add-amount buttons and a submit button that validates before calling
     * submitBid.
     */
    @SuppressLint("SetTextI18n")
    public void showBidDialog(final String selectedNumber) {

        // Set before anything else, so onTextClick ignores further taps while this sheet exists.
        dialogState = "Opend";

        final View sheetView = View.inflate(GameRoulette.this, R.layout.bid_bottom_sheet, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(GameRoulette.this, R.style.AppBottomSheetDialogTheme);
        dialog.setContentView(sheetView);

        dialog.setCancelable(true);

        dialog.show();

        final TextView balanceText = sheetView.findViewById(R.id.balance_text);
        final EditText editText = sheetView.findViewById(R.id.points_input);
        final Button submitButton = sheetView.findViewById(R.id.submit_button);
        final ProgressBar progressBar = sheetView.findViewById(R.id.progress_bar);
        // Each preset adds its amount to the number already typed. For example, "15" followed by
        // the 25 preset becomes "40". BigDecimal keeps typed decimals such as "12.5" exact. The
        // cursor moves to the end after each change.
        RadioGroup radioGroup = sheetView.findViewById(R.id.amount_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.amount_10) {
                    BigDecimal amount = BigDecimal.ZERO;
                    if (!editText.getText().toString().trim().isEmpty()) {
                        amount = amount.add(new BigDecimal(editText.getText().toString().trim()));
                    }
                    amount = amount.add(BigDecimal.valueOf(10));
                    editText.setText("" + amount);
                    editText.setSelection(editText.getText().length());
                } else if (checkedId == R.id.amount_25) {
                    BigDecimal amount = BigDecimal.ZERO;
                    if (!editText.getText().toString().trim().isEmpty()) {
                        amount = amount.add(new BigDecimal(editText.getText().toString().trim()));
                    }
                    amount = amount.add(BigDecimal.valueOf(25));
                    editText.setText("" + amount);
                    editText.setSelection(editText.getText().length());
                } else if (checkedId == R.id.amount_50) {
                    BigDecimal amount = BigDecimal.ZERO;
                    if (!editText.getText().toString().trim().isEmpty()) {
                        amount = amount.add(new BigDecimal(editText.getText().toString().trim()));
                    }
                    amount = amount.add(BigDecimal.valueOf(50));
                    editText.setText("" + amount);
                    editText.setSelection(editText.getText().length());
                } else if (checkedId == R.id.amount_100) {
                    BigDecimal amount = BigDecimal.ZERO;
                    if (!editText.getText().toString().trim().isEmpty()) {
                        amount = amount.add(new BigDecimal(editText.getText().toString().trim()));
                    }
                    amount = amount.add(BigDecimal.valueOf(100));
                    editText.setText("" + amount);
                    editText.setSelection(editText.getText().length());
                } else if (checkedId == R.id.amount_200) {
                    BigDecimal amount = BigDecimal.ZERO;
                    if (!editText.getText().toString().trim().isEmpty()) {
                        amount = amount.add(new BigDecimal(editText.getText().toString().trim()));
                    }
                    amount = amount.add(BigDecimal.valueOf(200));
                    editText.setText("" + amount);
                    editText.setSelection(editText.getText().length());
                } else if (checkedId == R.id.amount_500) {
                    BigDecimal amount = BigDecimal.ZERO;
                    if (!editText.getText().toString().trim().isEmpty()) {
                        amount = amount.add(new BigDecimal(editText.getText().toString().trim()));
                    }
                    amount = amount.add(BigDecimal.valueOf(500));
                    editText.setText("" + amount);
                    editText.setSelection(editText.getText().length());
                }
                // unchecked again, so the same amount can be added twice in a row
                group.setOnCheckedChangeListener(null);
                // clearCheck reports a change with id -1. The listener is detached around the call
                // so that report does not re-enter this method, then this same listener is
                // reattached.
                group.clearCheck();
                group.setOnCheckedChangeListener(this);
            }
        });

        // An empty or unparsable stored balance shows as 0.0.
        double balance = 0.0;
        try {
            balance = Double.parseDouble(availableAmount);
        } catch (NumberFormatException e1) {
        }

        // The balance is shown to one decimal, for example 1234.56 as 1234.6.
        balanceText.setText(getString(R.string.wallet_balance_label) + "\n" + roundTo(balance, 1));

        // Checks run in order: an empty field, then fewer points than point_minimum (default
        // "10"), then cost above the balance. Cost is points times point_price (default "1"), both
        // read from the "orgDetails" preferences. For example, 50 points at price 1 against a
        // balance of 40 gives a cost of 50, which is more than 40, so the toast reads "Low points
        // in wallet!". Only input that passes all three is submitted.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textPoints = editText.getText().toString().trim();
                SharedPreferences sharedPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
                String gamePrice = sharedPreferences.getString("point_price", "1");
                String gamePoint = sharedPreferences.getString("point_minimum", "10");

                double points = 0;
                try {
                    points = Double.parseDouble(textPoints);
                } catch (NumberFormatException e1) {
                }
                double price = 0;
                try {
                    price = Double.parseDouble(gamePrice);
                } catch (NumberFormatException e1) {
                }
                double minimumPoints = 0;
                try {
                    minimumPoints = Double.parseDouble(gamePoint);
                } catch (NumberFormatException e1) {
                }
                double finalPrice = points * price;
                double amount = 0;
                try {
                    amount = Double.parseDouble(availableAmount);
                } catch (NumberFormatException e1) {
                }
                if (textPoints.isEmpty()) {
                    Toast.makeText(GameRoulette.this, "Enter Points", Toast.LENGTH_SHORT).show();
                    editText.setCursorVisible(true);
                    editText.requestFocus();
                } else {
                    // Non-numeric input parses as 0, so it fails here whenever the minimum is
                    // positive. An unparsable stored minimum counts as 0.
                    if (points < minimumPoints) {
                        String min = "Points should be greater than " + gamePoint;
                        Toast.makeText(GameRoulette.this, min, Toast.LENGTH_SHORT).show();
                        editText.setCursorVisible(true);
                        editText.requestFocus();
                    } else {
                        if (finalPrice > amount) {
                            Toast.makeText(GameRoulette.this, "Low points in wallet!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            submitBid(submitButton, progressBar, selectedNumber, textPoints, dialog);
                        }
                    }
                }
            }
        });

        // Runs for every kind of close (back, tap outside or submitBid's dismiss) and reopens
        // digit taps by clearing dialogState.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog.dismiss();
                dialogState = "";
            }
        });
    }

    /**
     * Starts RouletteGame instead of calling super, so back does not finish this activity; it
     * stays on the stack beneath.
     */
    @Override
    public void onBackPressed() {
        Intent stopIntent = new Intent(getBaseContext(), RouletteGame.class);
        startActivity(stopIntent);
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
    }

    /**
     * Field setup comes before the three requests because their URLs and listeners read userId,
     * the game fields and both recyclers. The history grid uses three columns and the digit grid
     * five, giving two rows of five digits.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_roulette);

        getSupportActionBar().setTitle("Roulette Game");

        // The user id comes from the "teraSession" preferences and defaults to "", which is then
        // sent as is.
        SharedPreferences session = getSharedPreferences("teraSession",
                MODE_PRIVATE);
        userId = session.getString("uId", "");

        cardView = findViewById(R.id.card_view);
        timerView = findViewById(R.id.timer_text);

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameName = getIntent().getStringExtra("gameName");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            gameTime = getIntent().getStringExtra("gameTime");
        }

        historyRecycler = findViewById(R.id.history_recycler);
        historyRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        historyRecycler.setNestedScrollingEnabled(false);

        numberRecycler = findViewById(R.id.number_recycler);
        numberRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        numberRecycler.setNestedScrollingEnabled(false);

        // Runs independently of the history and wallet requests below; the replies may arrive in
        // any order.
        fetchServerTime();

        loadHistory();
        populateNumbers();
        fetchWalletBalance(userId);
    }

    /**
     * Captures the wallet view from the menu item's custom action view. It then shows any balance
     * already fetched and forwards taps on that view to onOptionsItemSelected with the menu item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet_item);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        walletView = actionView.findViewById(R.id.wallet_amount);
        updateWalletView();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    /**
     * Only the home button is handled, opening RouletteGame as back does. Other items, including
     * the wallet item, fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent stopIntent = new Intent(getBaseContext(), RouletteGame.class);
            startActivity(stopIntent);
            overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On every resume, reads the system's automatic-time setting. A value of 0 means it is off and
     * constructs an AutoTimeDialog. A missing setting is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Settings.Global.getInt(
                    GameRoulette.this.getContentResolver(),
                    Settings.Global.AUTO_TIME) == 0) {

                new AutoTimeDialog(GameRoulette.this);

            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }


}
