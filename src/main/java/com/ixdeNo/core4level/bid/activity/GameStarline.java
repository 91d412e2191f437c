/*
 * Lets a user build a list of number bids with point amounts for one timed game, check them
 * against a minimum and the wallet balance, and post them to a server. onCreate reads the session
 * and intent data, picks a layout by typeId, and starts a balance fetch and a number-list fetch;
 * the pull-to-refresh handler repeats that setup. Rows reach bidList one at a time through
 * addDigitBid, or in bulk through submitMultiBid and confirmBids from selectedNumbers, which the
 * odd/even and pana loaders fill. Submitting runs submitBids, then a confirmation dialog, then a
 * server time check, and only then placeBids.
 */
package com.ixdeNo.core4level.bid.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.AnimRes;
import app.main.ColorIds;
import app.main.DrawableIds;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.MenuRes;
import app.main.StringIds;
import app.main.ThemeIds;
import app.list.adapter.Item;
import app.list.adapter.OnItemClickListener;
import app.list.adapter.SimpleAdapter;
import app.list.adapter.TextAdapter;
import app.ui.search.SearchAdapter;
import app.ui.search.SearchItem;
import app.network.NetworkUtils;
import app.network.ResponseParser;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.ixdeNo.core0level.dontcheck.AutoTimeDialog;
import com.ixdeNo.core2level.type.GameType2;
import com.ixdeNo.core3level.MainActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both the number chips and the bid rows, since each adapter is
 * built with this activity as its listener; onItemClick receives only a position from either.
 */
public class GameStarline extends AppCompatActivity implements OnItemClickListener {
    TextView dateView, balanceText, noInternetText;
    LinearLayout panelLayout, oddEvenLayout, extraLayout, contentLayout, bidListLayout, digitsLayout;
    RadioButton oddRadio, evenRadio, singlePanaRadio, doublePanaRadio, triplePanaRadio;
    Button addButton, submitButton;
    RecyclerView numbersRecycler, bidRecycler;
    EditText pointsEdit;
    AutoCompleteTextView digitsInput;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;
    ImageView iconView;
    RelativeLayout footerLayout;
    CardView cardView;
    /**
     * Result of the last network check, taken once in onCreate and again on each pull-to-refresh.
     */
    boolean online;

    /**
     * Profile values come from the "teraSession" preferences in onCreate, with "" for missing
     * keys; of these, only userId is sent to the server. availableAmount keeps the raw wallet text
     * from fetchBalance and is "" until a fetch succeeds or when the server sends "null".
     */
    String userId, fullName, userName, mobile, email, referralCode, profile, availableAmount = "";
    /**
     * Parsed wallet amount used by the confirmation dialog; it stays 0 until a fetch parses, and
     * while it is 0 updateBalanceView hides the toolbar amount.
     */
    double walletBalance = 0;

    /**
     * gameTime must be "HH:mm:ss", because it is appended to a yyyy-MM-dd date and parsed with
     * isTimeAfter's pattern. bidType starts as "odd", so the first odd/even list built after
     * fetchNumbers holds odd numbers; the radios switch it to "even", "sp", "dp" or "tp".
     */
    String gameId = "", gameTitle = "", market = "", gameTime = "", openTime = "", closeTime = "", typeId = "", typeTitle = "", typeIcon = "", bidAmount = "", bidType = "odd";
    private SearchAdapter suggestionAdapter;
    /**
     * Labels from the number fetch; they feed the suggestion dropdown, the containsNumber check in
     * addDigitBid and the odd/even split. fetchNumbers only appends, so each caller assigns a
     * fresh list first.
     */
    private ArrayList<SearchItem> numberList = new ArrayList<>();
    /**
     * Set from typeId in onCreate, overwritten by the pana radios, and sent as sub_game in
     * placeBids.
     */
    String subGame = "";
    SimpleAdapter  bidAdapter;
    TextAdapter numberAdapter;
    /**
     * bidList holds the rows to submit: title is the bid number, subtitle the points text, extra
     * "open". selectedNumbers holds candidate numbers from the odd/even or pana loaders;
     * confirmBids turns each one into a bid row.
     */
    List<Item> bidList = new ArrayList<>(), selectedNumbers = new ArrayList<>();

    /**
     * Both are derived from bidList by submitBids and then read by the confirmation dialog and
     * placeBids, so they reflect the list as it was at the last submitBids call.
     */
    String totalPoints = "", bidArray = "";
    /**
     * Amount view inside the wallet menu item; it is null until onCreateOptionsMenu binds it.
     */
    TextView balanceView;

    /**
     * Device clock in the default time zone, date part only; callers append gameTime to it to form
     * the closing timestamp.
     */
    private String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Same pattern that isTimeAfter parses, so this value can be compared directly with
     * currentDate() + " " + gameTime.
     */
    private String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // true when targetTime lies after originalTime
    public static boolean isTimeAfter(String originalTime, String targetTime) {
        try {
            // Same day, an originalTime of 14:00:00 and a targetTime of 15:00:00 give true; equal
            // times give false because after() is strict. A null string or text not matching the
            // pattern also gives false, and every caller reads false as bidding closed.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date targetDate = sdf.parse(targetTime);
            Date originalDate = sdf.parse(originalTime);
            return targetDate.after(originalDate);
        } catch (Exception e) {
            return false; // Return false if parsing fails
        }
    }
    /**
     * Returns "find" on a match and "" otherwise, and callers test only for emptiness. The
     * comparison ignores case and checks whole labels: with labels "1" and "2", a search for "2"
     * gives "find" and "12" gives "".
     */
    private String containsNumber(String search, List<SearchItem> numbers) {
        String availNumber = "";

        for(SearchItem s: numbers) {
            if(search.equalsIgnoreCase(s.getLabel())){
                availNumber = "find";
                break;
            }
        }
        return availNumber;
    }

    private void addDigitBid() {
        // Minimum points setting from the "orgDetails" preferences; "10" is used when the key is
        // absent.
        SharedPreferences sh = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointMin = sh.getString("point_minimum", "10");
        String digits = digitsInput.getText().toString().trim();
        String points = pointsEdit.getText().toString().trim();
        String num = containsNumber(digits, numberList);

        // A parse failure leaves P or F at 0, so points text that is not a number is treated as 0
        // and fails any positive minimum.
        double P = 0, F = 0;
        try {
            P = Double.parseDouble(points);
        } catch(NumberFormatException ignored) {}

        try {
            F = Double.parseDouble(pointMin);
        } catch(NumberFormatException ignored) {}

        Toast T;
        if(!digits.isEmpty()){
            // Length rules by typeId: 20 needs exactly one character; 21, 22 and 23 need exactly
            // three; any other id skips this check. The input filter set on refresh only caps the
            // length, so this is what rejects short entries such as "12" under type 21.
            if((typeId.equalsIgnoreCase("20") && digits.length() != 1) ||(typeId.equalsIgnoreCase("21") && digits.length() != 3) || (typeId.equalsIgnoreCase("22") && digits.length() != 3) || (typeId.equalsIgnoreCase("23") && digits.length() != 3)){
                T = Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT);
            } else {
                // The digits must also appear in the fetched number list; a correctly sized entry
                // that is not in that list gets the long "Invalid Digits" toast.
                if(!num.isEmpty()) {
                    if(points.isEmpty()){
                        Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
                        pointsEdit.setCursorVisible(true);
                        pointsEdit.requestFocus();
                        return;
                    } else {
                        // Strictly less than, so points equal to the minimum pass: with a minimum
                        // of "10", "10" is accepted and "9.5" is rejected.
                        if(P < F){
                            Toast.makeText(this, "Points should be greater than " + pointMin, Toast.LENGTH_SHORT).show();
                            pointsEdit.setCursorVisible(true);
                            pointsEdit.requestFocus();
                            return;
                        } else {
                            // On success both inputs are cleared, the row is appended, the adapter
                            // is rebuilt over bidList and the list, footer and card are shown. The
                            // return skips the shared toast tail below, which would otherwise show
                            // an unset toast.
                            pointsEdit.setText("");
                            digitsInput.setText("");
                            bidList.add(new Item(digits, points, "open"));
                            bidAdapter = new SimpleAdapter(this, bidList, this);
                            bidRecycler.setAdapter(bidAdapter);

                            bidRecycler.setVisibility(View.VISIBLE);
                            bidListLayout.setVisibility(View.VISIBLE);
                            footerLayout.setVisibility(View.VISIBLE);
                            cardView.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                } else {
                    T = Toast.makeText(this, "Invalid Digits", Toast.LENGTH_LONG);
                }
            }
        } else {
            T = Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT);
        }
        // Shared tail for the digit errors; every branch that reaches it has set T, and focus
        // returns to the digits field for the next attempt.
        T.show();
        digitsInput.setCursorVisible(true);
        digitsInput.requestFocus();
    }

    /**
     * Bulk path for typeId 19 and 24: every number in selectedNumbers gets the same points value
     * from pointsEdit.
     */
    private void submitMultiBid() {
        SharedPreferences sh = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointMin = sh.getString("point_minimum", "10");
        String points = "" + selectedNumbers.size();
        double P = 0, F = 0;
        String g = pointsEdit.getText().toString().trim();
        try {
            P = Double.parseDouble(g);
        } catch(NumberFormatException ignored) {}
        P = P * 1;

        try {
            F = Double.parseDouble(pointMin);
        } catch(NumberFormatException ignored) {}
        // Checks run in order: an empty selection first, then points against the minimum; points
        // parse to 0 when the field is empty or not numeric.
        if(selectedNumbers.size() == 0) {
            Toast.makeText(this, "Select Bid Type", Toast.LENGTH_SHORT).show();
        } else {

            if(P < F) {
                Toast.makeText(this, "Points should be greater than " + pointMin, Toast.LENGTH_SHORT).show();
                pointsEdit.setCursorVisible(true);
                pointsEdit.requestFocus();
            }
            else {
                // Shows a non-cancelable spinner for one second on the main looper, then calls
                // confirmBids. It passes the trimmed text g rather than P, so each row carries the
                // points exactly as typed, such as "20".
                hideKeyboard(pointsEdit);
                Handler handler = new Handler(Looper.getMainLooper());
                final ProgressDialog dialog = new ProgressDialog(this, ThemeIds.progress_dialog);
                dialog.setMessage(getString(StringIds.progress_message));
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(false);
                dialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        confirmBids( g, "open");
                    }
                }, 1000);
            }
        }
    }

    /**
     * Gate before confirmation. bidArray and totalPoints are rebuilt first because
     * showBidConfirmDialog and placeBids read these fields instead of recomputing them.
     */
    private void submitBids() {
        totalPoints = ""; bidArray = "";
        bidArray = buildBidArray();
        totalPoints = computeTotalPoints();
        Toast t;
        SharedPreferences sh = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pricePerPoint = sh.getString("point_price", "1");
        String pointMin = sh.getString("point_minimum", "10");
        // B is total points, P the price per point, F the minimum, G the cost P × B, and W the
        // wallet text parsed. Rows of 20 and 30 points at price "1" give B = 50 and G = 50; a
        // wallet of "40" gets "Low points in wallet!", while a wallet of "100" with minimum "10"
        // opens the dialog.
        double B = 0, F = 0, G = 0, P = 0, W = 0;
        try {
            B = Double.parseDouble(totalPoints);
        } catch(NumberFormatException ignored) {}

        try {
            P = Double.parseDouble(pricePerPoint);
        } catch(NumberFormatException ignored) {}

        try {
            F = Double.parseDouble(pointMin);
        } catch(NumberFormatException ignored) {}

        try {
            G = P * B;
        } catch(NumberFormatException ignored) {}

        try {
            // Before any balance fetch succeeds availableAmount is "", which parses to nothing and
            // leaves W at 0, so any positive cost is refused.
            W = Double.parseDouble(availableAmount);
        } catch(NumberFormatException ignored) {}

        // Checks run in order: an empty list, then cost against the wallet, then total points
        // against the minimum. The minimum here applies to the sum of all rows, not to each row.
        if(bidList.size() == 0) {
            t = Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT);
        } else {
            if(G > W) {
                t = Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT);
            } else {
                if (B < F) {
                    t = Toast.makeText(this, "Points should be greater than " + pointMin, Toast.LENGTH_SHORT);
                    pointsEdit.setCursorVisible(true);
                    pointsEdit.requestFocus();
                } else {
                    showBidConfirmDialog();
                    return;
                }
            }
        }
        t.show();
    }

    /**
     * Shows the row count, total cost, wallet before and wallet after, computed from totalPoints
     * and the price setting. It uses walletBalance, not availableAmount, and stores the cost as
     * text in bidAmount, for example "50.0".
     */
    @SuppressLint("SetTextI18n")
    private void showBidConfirmDialog() {
        bidAmount = "";
        Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutRes.dialog_bid_confirm);
        dialog.setCancelable(false);

        TextView game       = dialog.findViewById(IdRes.title_text);
        TextView rowsText   = dialog.findViewById(IdRes.bid_count_text);
        TextView totalText  = dialog.findViewById(IdRes.bid_total_text);
        TextView balanceRow = dialog.findViewById(IdRes.balance_before_text);
        TextView amountRow  = dialog.findViewById(IdRes.balance_after_text);

        SharedPreferences sh = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pricePerPoint = sh.getString("point_price", "1");

        double P = 0, G = 0, B = 0, F = 0, T = 0;
        try {
            T = Double.parseDouble(totalPoints);
        } catch(NumberFormatException ignored) {}

        try {
            P = Double.parseDouble(pricePerPoint);
        } catch(NumberFormatException ignored) { }

        try {
            G = P * T;
        } catch(NumberFormatException ignored) { }
        bidAmount = "" + G;
        try {
            B = Double.parseDouble(String.valueOf(walletBalance));
        } catch(NumberFormatException ignored) {}

        // Remaining balance after the bid: a wallet of 500 and a cost of 50 show " 450.0" through
        // formatDecimal.
        F = B - G;

        game.setText(gameTitle + " ("+typeTitle+")");
        rowsText.setText(""+bidList.size());

        totalText.setText(" " + formatDecimal(G));

        balanceRow.setText(" " + formatDecimal(B));

        amountRow.setText(" " + formatDecimal(F));

        Button yesBtn  = dialog.findViewById(IdRes.confirm_button);
        // Confirm dismisses the dialog and starts the server time check; cancel only dismisses,
        // leaving bidList as it was.
        yesBtn.setOnClickListener(v -> {
            dialog.dismiss();
            checkTimeAndSubmit();
        });

        Button noBtn = dialog.findViewById(IdRes.cancel_button);
        noBtn.setOnClickListener(v -> dialog.dismiss());

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(ColorIds.dialog_background);

        dialog.show();
    }

    /**
     * Second closing-time check, this time against the server's clock rather than the device's.
     * The submit button is hidden and the progress bar shown until placeBids or the closed dialog
     * takes over. The POST carries no parameters.
     */
    private void checkTimeAndSubmit() {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Request<String> request = new StringRequest(Request.Method.POST, "https://bids-server.example/api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.has("date") && jsonObject.has("time")) {
                        String serverDate = jsonObject.getString("date");
                        String serverTime = jsonObject.getString("time");
                        // Both timestamps use the server's date, so gameTime is read as a time on
                        // the server's current day. With server time 15:10:00 and gameTime
                        // 15:00:00 the target is not after the original, and the closed dialog is
                        // shown.
                        String originalTime = (serverDate + " " + serverTime).trim().trim();
                        String targetTime = (serverDate + " " + gameTime).trim().trim();
                        if(!isTimeAfter(originalTime, targetTime)){
                            showBidClosedDialog();
                        } else {
                            placeBids(submitButton, progressBar);
                        }
                    }
                } catch (JSONException e) {
                    // JSON that cannot be parsed, like the network error below, is treated the
                    // same as a closed window.
                    showBidClosedDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showBidClosedDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Timeouts are in milliseconds. retry() rethrows at once, so the first timeout or failure
        // goes straight to the error listener with no second attempt.
        request.setRetryPolicy(new RetryPolicy() {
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
        // Each call creates its own request queue from the base context.
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    /**
     * Posts the rows to the server. The caller's button and spinner are passed in and switched
     * here and again when the response arrives.
     */
    private void placeBids(Button button, ProgressBar spinner) {
        button.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);

        Uri.Builder builder = Uri.parse("https://bids-server.example/api/multibid_starlinegame.php").buildUpon();
        builder.appendQueryParameter("type", "start");
        builder.appendQueryParameter("u_id", userId);
        builder.appendQueryParameter("g_id", gameId);
        builder.appendQueryParameter("from_time", gameTime);
        builder.appendQueryParameter("to_time", "");
        builder.appendQueryParameter("game_name", gameTime);
        builder.appendQueryParameter("sub_game", subGame);
        builder.appendQueryParameter("bid_array", bidArray);
        builder.appendQueryParameter("market", market);

        // Volley sends the map from getParams as the POST body. bid_array is the string built by
        // buildBidArray, from_time carries gameTime, and to_time is sent as "".
        Request<String> request = new StringRequest(Request.Method.POST, "https://bids-server.example/api/multibid_starlinegame.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // ResponseParser turns the response text into a JSONObject; success is the "error"
                // key holding the exact string "false".
                ResponseParser parser = new ResponseParser(response);
                JSONObject jsonObject = parser.parse();
                try {
                    button.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                    final String bidError = jsonObject.getString("error");
                    // On success the toast shows the server's message, then the activity restarts
                    // with its own intent and finishes. The new instance starts with an empty bid
                    // list and fetches the balance again.
                    if (bidError.equals("false")) {

                        Toast.makeText(GameStarline.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        startActivity(getIntent());
                        finish();
                    } else {
                        Toast.makeText(GameStarline.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing key or bad JSON refreshes the balance; the button and spinner were
                    // already restored at the top of the try block.
                    fetchBalance(userId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the button comes back and the balance is refreshed; bidList
                // is kept, so the user can submit again.
                button.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                fetchBalance(userId);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", userId);
                params.put("g_id", gameId);
                params.put("from_time", gameTime);
                params.put("to_time", "");
                params.put("game_name", gameTime);
                params.put("sub_game", subGame);
                params.put("bid_array", bidArray);
                params.put("market", market);
                return params;
            }
        };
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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Replaces any earlier rows with one row per selected number, each using that item's subtitle
     * as the bid number, the given points and the open marker. Three selected numbers with points
     * "20" give three rows of 20, and a second bulk add discards the first set.
     */
    private void confirmBids(String points, String open) {
        bidList = new ArrayList<>();
        bidAdapter = new SimpleAdapter(this, bidList, this);
        bidRecycler.setAdapter(bidAdapter);

        for (Item item : selectedNumbers) {
            bidList.add(new Item(item.getSubtitle(), points, open));
        }

        bidAdapter = new SimpleAdapter(this, bidList, this);
        bidRecycler.setAdapter(bidAdapter);

        bidRecycler.setVisibility(View.VISIBLE);
        bidListLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the wallet by posting type "wallet" with the user id, then stores both the raw text
     * and the parsed value and refreshes the on-screen balance and the toolbar amount.
     */
    private void fetchBalance(String userId) {
        Request<String> request = new StringRequest(Request.Method.POST, "https://bids-server.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.has("avail_amount")) {
                        availableAmount = jsonObject.getString("avail_amount");
                        // The literal text "null" is mapped to "", so submitBids later parses it
                        // as no funds.
                        if(availableAmount == null || availableAmount.equalsIgnoreCase("null")) availableAmount = "";

                        try {
                            // If the text does not parse, walletBalance and the balance label keep
                            // their previous values, but the refresh spinner is still stopped
                            // below.
                            walletBalance = Double.parseDouble(availableAmount);
                            balanceText.setText("Balance : ₹" + formatAmount(walletBalance));
                        } catch (NumberFormatException ignored) {}
                        refreshLayout.setRefreshing(false);
                        updateBalanceView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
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
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    /**
     * Sums the points text of every row, skipping empty or non-numeric entries. Rows of "20" and
     * "30" give "50.0", and an empty list gives "0.0".
     */
    private String computeTotalPoints() {
        double g = 0;
        for (Item item : bidList) {
            if (!item.getSubtitle().isEmpty()) {
                try{
                    g += Double.parseDouble(item.getSubtitle());
                } catch(NumberFormatException ignored) { }
            }
        }
        return  "" + g;
    }

    /**
     * One "number-points-extra|" segment per row, keeping the trailing pipe. Rows ("5", "20",
     * "open") and ("7", "10", "open") give "5-20-open|7-10-open|", and an empty list gives "".
     */
    private String buildBidArray() {
        StringBuilder bidString = new StringBuilder();
        for (Item item : bidList) {
            bidString.append(item.getTitle()).append("-").append(item.getSubtitle()).append("-").append(item.getExtra()).append("|");
        }
        return (!bidList.isEmpty() ? "" + bidString : "");
    }

    /**
     * Does nothing until the menu has bound balanceView. It is called from both fetchBalance and
     * onCreateOptionsMenu, so whichever runs last fills the view. A zero balance hides the view
     * instead of showing "0".
     */
    private void updateBalanceView() {
        if (balanceView != null) {
            if (walletBalance != 0d) {
                balanceView.setText(formatAmount(walletBalance));
                if (balanceView.getVisibility() != View.VISIBLE) balanceView.setVisibility(View.VISIBLE);
            } else {
                if (balanceView.getVisibility() != View.GONE) balanceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cannot be dismissed by tapping outside. OK opens MainActivity with the custom transition,
     * but this activity is not finished and stays on the back stack.
     */
    private void showBidClosedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemeIds.alert_dialog);
        builder.setTitle("App Alert!").setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(GameStarline.this, MainActivity.class);
                        startActivity(i);
                        overridePendingTransition(AnimRes.enter_anim, AnimRes.exit_anim);
                    }
                }).setCancelable(false).show();
    }

    // single pana numbers grouped by the digit they belong to
    private void loadSinglePanaNumbers(String digits) {
        // Each entry's title is the three-digit number, its subtitle the digit whose group lists
        // it, and its extra "sp". There are twelve entries per digit, 120 in all, and the table is
        // rebuilt on every call.
        List<Item> panaNumbers = new ArrayList<>();
        panaNumbers.add(new Item("128", "1", "sp"));
        panaNumbers.add(new Item("137", "1", "sp"));
        panaNumbers.add(new Item("146", "1", "sp"));
        panaNumbers.add(new Item("236", "1", "sp"));
        panaNumbers.add(new Item("245", "1", "sp"));
        panaNumbers.add(new Item("290", "1", "sp"));
        panaNumbers.add(new Item("380", "1", "sp"));
        panaNumbers.add(new Item("470", "1", "sp"));
        panaNumbers.add(new Item("489", "1", "sp"));
        panaNumbers.add(new Item("560", "1", "sp"));
        panaNumbers.add(new Item("579", "1", "sp"));
        panaNumbers.add(new Item("678", "1", "sp"));

        panaNumbers.add(new Item("129", "2", "sp"));
        panaNumbers.add(new Item("138", "2", "sp"));
        panaNumbers.add(new Item("147", "2", "sp"));
        panaNumbers.add(new Item("156", "2", "sp"));
        panaNumbers.add(new Item("237", "2", "sp"));
        panaNumbers.add(new Item("246", "2", "sp"));
        panaNumbers.add(new Item("345", "2", "sp"));
        panaNumbers.add(new Item("390", "2", "sp"));
        panaNumbers.add(new Item("480", "2", "sp"));
        panaNumbers.add(new Item("570", "2", "sp"));
        panaNumbers.add(new Item("589", "2", "sp"));
        panaNumbers.add(new Item("679", "2", "sp"));

        panaNumbers.add(new Item("120", "3", "sp"));
        panaNumbers.add(new Item("139", "3", "sp"));
        panaNumbers.add(new Item("148", "3", "sp"));
        panaNumbers.add(new Item("157", "3", "sp"));
        panaNumbers.add(new Item("238", "3", "sp"));
        panaNumbers.add(new Item("247", "3", "sp"));
        panaNumbers.add(new Item("256", "3", "sp"));
        panaNumbers.add(new Item("346", "3", "sp"));
        panaNumbers.add(new Item("490", "3", "sp"));
        panaNumbers.add(new Item("580", "3", "sp"));
        panaNumbers.add(new Item("670", "3", "sp"));
        panaNumbers.add(new Item("689", "3", "sp"));

        panaNumbers.add(new Item("130", "4", "sp"));
        panaNumbers.add(new Item("149", "4", "sp"));
        panaNumbers.add(new Item("158", "4", "sp"));
        panaNumbers.add(new Item("167", "4", "sp"));
        panaNumbers.add(new Item("239", "4", "sp"));
        panaNumbers.add(new Item("248", "4", "sp"));
        panaNumbers.add(new Item("257", "4", "sp"));
        panaNumbers.add(new Item("347", "4", "sp"));
        panaNumbers.add(new Item("356", "4", "sp"));
        panaNumbers.add(new Item("590", "4", "sp"));
        panaNumbers.add(new Item("680", "4", "sp"));
        panaNumbers.add(new Item("789", "4", "sp"));

        panaNumbers.add(new Item("140", "5", "sp"));
        panaNumbers.add(new Item("159", "5", "sp"));
        panaNumbers.add(new Item("168", "5", "sp"));
        panaNumbers.add(new Item("230", "5", "sp"));
        panaNumbers.add(new Item("249", "5", "sp"));
        panaNumbers.add(new Item("258", "5", "sp"));
        panaNumbers.add(new Item("267", "5", "sp"));
        panaNumbers.add(new Item("348", "5", "sp"));
        panaNumbers.add(new Item("357", "5", "sp"));
        panaNumbers.add(new Item("456", "5", "sp"));
        panaNumbers.add(new Item("690", "5", "sp"));
        panaNumbers.add(new Item("780", "5", "sp"));

        panaNumbers.add(new Item("123", "6", "sp"));
        panaNumbers.add(new Item("150", "6", "sp"));
        panaNumbers.add(new Item("169", "6", "sp"));
        panaNumbers.add(new Item("178", "6", "sp"));
        panaNumbers.add(new Item("240", "6", "sp"));
        panaNumbers.add(new Item("259", "6", "sp"));
        panaNumbers.add(new Item("268", "6", "sp"));
        panaNumbers.add(new Item("349", "6", "sp"));
        panaNumbers.add(new Item("358", "6", "sp"));
        panaNumbers.add(new Item("367", "6", "sp"));
        panaNumbers.add(new Item("457", "6", "sp"));
        panaNumbers.add(new Item("790", "6", "sp"));

        panaNumbers.add(new Item("124", "7", "sp"));
        panaNumbers.add(new Item("160", "7", "sp"));
        panaNumbers.add(new Item("179", "7", "sp"));
        panaNumbers.add(new Item("250", "7", "sp"));
        panaNumbers.add(new Item("269", "7", "sp"));
        panaNumbers.add(new Item("278", "7", "sp"));
        panaNumbers.add(new Item("340", "7", "sp"));
        panaNumbers.add(new Item("359", "7", "sp"));
        panaNumbers.add(new Item("368", "7", "sp"));
        panaNumbers.add(new Item("458", "7", "sp"));
        panaNumbers.add(new Item("467", "7", "sp"));
        panaNumbers.add(new Item("890", "7", "sp"));

        panaNumbers.add(new Item("125", "8", "sp"));
        panaNumbers.add(new Item("134", "8", "sp"));
        panaNumbers.add(new Item("170", "8", "sp"));
        panaNumbers.add(new Item("189", "8", "sp"));
        panaNumbers.add(new Item("260", "8", "sp"));
        panaNumbers.add(new Item("279", "8", "sp"));
        panaNumbers.add(new Item("350", "8", "sp"));
        panaNumbers.add(new Item("369", "8", "sp"));
        panaNumbers.add(new Item("378", "8", "sp"));
        panaNumbers.add(new Item("459", "8", "sp"));
        panaNumbers.add(new Item("468", "8", "sp"));
        panaNumbers.add(new Item("567", "8", "sp"));

        panaNumbers.add(new Item("126", "9", "sp"));
        panaNumbers.add(new Item("135", "9", "sp"));
        panaNumbers.add(new Item("180", "9", "sp"));
        panaNumbers.add(new Item("234", "9", "sp"));
        panaNumbers.add(new Item("270", "9", "sp"));
        panaNumbers.add(new Item("289", "9", "sp"));
        panaNumbers.add(new Item("360", "9", "sp"));
        panaNumbers.add(new Item("379", "9", "sp"));
        panaNumbers.add(new Item("450", "9", "sp"));
        panaNumbers.add(new Item("469", "9", "sp"));
        panaNumbers.add(new Item("478", "9", "sp"));
        panaNumbers.add(new Item("568", "9", "sp"));

        panaNumbers.add(new Item("127", "0", "sp"));
        panaNumbers.add(new Item("136", "0", "sp"));
        panaNumbers.add(new Item("145", "0", "sp"));
        panaNumbers.add(new Item("190", "0", "sp"));
        panaNumbers.add(new Item("235", "0", "sp"));
        panaNumbers.add(new Item("280", "0", "sp"));
        panaNumbers.add(new Item("370", "0", "sp"));
        panaNumbers.add(new Item("389", "0", "sp"));
        panaNumbers.add(new Item("460", "0", "sp"));
        panaNumbers.add(new Item("479", "0", "sp"));
        panaNumbers.add(new Item("569", "0", "sp"));
        panaNumbers.add(new Item("578", "0", "sp"));

        // Only entries whose group digit equals the typed text are kept; typing "1" yields the
        // twelve numbers of the first group, from 128 to 678.
        addMatchingSinglePana(digits, panaNumbers);
    }

    /**
     * Appends to selectedNumbers without clearing it, so callers must reset it first, as
     * loadNumbers does. The adapter is rebuilt each time, and the chip row is hidden when nothing
     * matches, for example when the text is not a single digit.
     */
    private void addMatchingSinglePana(String digits, List<Item> panaNumbers) {
        for (Item m : panaNumbers) {
            if (m.getSubtitle().equalsIgnoreCase(digits)) {
                selectedNumbers.add(new Item(m.getTitle(), "sp"));
            }
        }
        numberAdapter = new TextAdapter(this, selectedNumbers, this);
        numbersRecycler.setAdapter(numberAdapter);
        if (selectedNumbers.size() > 0) {
            numbersRecycler.setVisibility(View.VISIBLE);
        } else {
            numbersRecycler.setVisibility(View.GONE);
        }
    }

    private void loadDoublePanaNumbers(String digits) {
        // Same layout as the single pana table, with extra "dp" and nine entries per digit, 90 in
        // all.
        List<Item> panaNumbers = new ArrayList<>();

        panaNumbers.add(new Item("100", "1", "dp"));
        panaNumbers.add(new Item("119", "1", "dp"));
        panaNumbers.add(new Item("155", "1", "dp"));
        panaNumbers.add(new Item("227", "1", "dp"));
        panaNumbers.add(new Item("335", "1", "dp"));
        panaNumbers.add(new Item("344", "1", "dp"));
        panaNumbers.add(new Item("399", "1", "dp"));
        panaNumbers.add(new Item("588", "1", "dp"));
        panaNumbers.add(new Item("669", "1", "dp"));

        panaNumbers.add(new Item("110", "2", "dp"));
        panaNumbers.add(new Item("200", "2", "dp"));
        panaNumbers.add(new Item("228", "2", "dp"));
        panaNumbers.add(new Item("255", "2", "dp"));
        panaNumbers.add(new Item("336", "2", "dp"));
        panaNumbers.add(new Item("499", "2", "dp"));
        panaNumbers.add(new Item("660", "2", "dp"));
        panaNumbers.add(new Item("688", "2", "dp"));
        panaNumbers.add(new Item("778", "2", "dp"));

        panaNumbers.add(new Item("166", "3", "dp"));
        panaNumbers.add(new Item("229", "3", "dp"));
        panaNumbers.add(new Item("300", "3", "dp"));
        panaNumbers.add(new Item("337", "3", "dp"));
        panaNumbers.add(new Item("355", "3", "dp"));
        panaNumbers.add(new Item("445", "3", "dp"));
        panaNumbers.add(new Item("599", "3", "dp"));
        panaNumbers.add(new Item("779", "3", "dp"));
        panaNumbers.add(new Item("788", "3", "dp"));

        panaNumbers.add(new Item("112", "4", "dp"));
        panaNumbers.add(new Item("220", "4", "dp"));
        panaNumbers.add(new Item("266", "4", "dp"));
        panaNumbers.add(new Item("338", "4", "dp"));
        panaNumbers.add(new Item("400", "4", "dp"));
        panaNumbers.add(new Item("446", "4", "dp"));
        panaNumbers.add(new Item("455", "4", "dp"));
        panaNumbers.add(new Item("699", "4", "dp"));
        panaNumbers.add(new Item("770", "4", "dp"));

        panaNumbers.add(new Item("113", "5", "dp"));
        panaNumbers.add(new Item("122", "5", "dp"));
        panaNumbers.add(new Item("177", "5", "dp"));
        panaNumbers.add(new Item("339", "5", "dp"));
        panaNumbers.add(new Item("366", "5", "dp"));
        panaNumbers.add(new Item("447", "5", "dp"));
        panaNumbers.add(new Item("500", "5", "dp"));
        panaNumbers.add(new Item("799", "5", "dp"));
        panaNumbers.add(new Item("889", "5", "dp"));

        panaNumbers.add(new Item("114", "6", "dp"));
        panaNumbers.add(new Item("277", "6", "dp"));
        panaNumbers.add(new Item("330", "6", "dp"));
        panaNumbers.add(new Item("448", "6", "dp"));
        panaNumbers.add(new Item("466", "6", "dp"));
        panaNumbers.add(new Item("556", "6", "dp"));
        panaNumbers.add(new Item("600", "6", "dp"));
        panaNumbers.add(new Item("880", "6", "dp"));
        panaNumbers.add(new Item("899", "6", "dp"));

        panaNumbers.add(new Item("115", "7", "dp"));
        panaNumbers.add(new Item("133", "7", "dp"));
        panaNumbers.add(new Item("188", "7", "dp"));
        panaNumbers.add(new Item("223", "7", "dp"));
        panaNumbers.add(new Item("377", "7", "dp"));
        panaNumbers.add(new Item("449", "7", "dp"));
        panaNumbers.add(new Item("557", "7", "dp"));
        panaNumbers.add(new Item("566", "7", "dp"));
        panaNumbers.add(new Item("700", "7", "dp"));

        panaNumbers.add(new Item("116", "8", "dp"));
        panaNumbers.add(new Item("224", "8", "dp"));
        panaNumbers.add(new Item("233", "8", "dp"));
        panaNumbers.add(new Item("288", "8", "dp"));
        panaNumbers.add(new Item("440", "8", "dp"));
        panaNumbers.add(new Item("477", "8", "dp"));
        panaNumbers.add(new Item("558", "8", "dp"));
        panaNumbers.add(new Item("800", "8", "dp"));
        panaNumbers.add(new Item("990", "8", "dp"));

        panaNumbers.add(new Item("117", "9", "dp"));
        panaNumbers.add(new Item("144", "9", "dp"));
        panaNumbers.add(new Item("199", "9", "dp"));
        panaNumbers.add(new Item("225", "9", "dp"));
        panaNumbers.add(new Item("388", "9", "dp"));
        panaNumbers.add(new Item("559", "9", "dp"));
        panaNumbers.add(new Item("577", "9", "dp"));
        panaNumbers.add(new Item("667", "9", "dp"));
        panaNumbers.add(new Item("900", "9", "dp"));

        panaNumbers.add(new Item("118", "0", "dp"));
        panaNumbers.add(new Item("226", "0", "dp"));
        panaNumbers.add(new Item("244", "0", "dp"));
        panaNumbers.add(new Item("299", "0", "dp"));
        panaNumbers.add(new Item("334", "0", "dp"));
        panaNumbers.add(new Item("488", "0", "dp"));
        panaNumbers.add(new Item("550", "0", "dp"));
        panaNumbers.add(new Item("668", "0", "dp"));
        panaNumbers.add(new Item("677", "0", "dp"));

        addMatchingDoublePana(digits, panaNumbers);
    }

    /**
     * Works like addMatchingSinglePana: matches on the group digit, appends with "dp" as the
     * second field, and hides the chip row when nothing matches.
     */
    private void addMatchingDoublePana(String digits, List<Item> panaNumbers) {
        for (Item m : panaNumbers) {
            if (m.getSubtitle().equalsIgnoreCase(digits)) {
                selectedNumbers.add(new Item(m.getTitle(), "dp"));
            }
        }
        numberAdapter = new TextAdapter(this, selectedNumbers, this);
        numbersRecycler.setAdapter(numberAdapter);
        if (selectedNumbers.size() > 0) {
            numbersRecycler.setVisibility(View.VISIBLE);
        } else {
            numbersRecycler.setVisibility(View.GONE);
        }
    }

    private void loadTriplePanaNumbers(String digits) {
        // One entry per digit, ten in all, so a match yields a single number; typing "5" gives
        // only "555".
        List<Item> panaNumbers = new ArrayList<>();
        panaNumbers.add(new Item("777", "1", "tp"));
        panaNumbers.add(new Item("444", "2", "tp"));
        panaNumbers.add(new Item("111", "3", "tp"));
        panaNumbers.add(new Item("888", "4", "tp"));
        panaNumbers.add(new Item("555", "5", "tp"));
        panaNumbers.add(new Item("222", "6", "tp"));
        panaNumbers.add(new Item("999", "7", "tp"));
        panaNumbers.add(new Item("666", "8", "tp"));
        panaNumbers.add(new Item("333", "9", "tp"));
        panaNumbers.add(new Item("000", "0", "tp"));

        addMatchingTriplePana(digits, panaNumbers);
    }

    /**
     * Works like the single and double versions, but a match gives at most one chip, marked "tp".
     */
    private void addMatchingTriplePana(String digits, List<Item> panaNumbers) {
        for (Item m : panaNumbers) {
            if (m.getSubtitle().equalsIgnoreCase(digits)) {
                selectedNumbers.add(new Item(m.getTitle(), "tp"));
            }
        }
        numberAdapter = new TextAdapter(this, selectedNumbers, this);
        numbersRecycler.setAdapter(numberAdapter);
        if (selectedNumbers.size() > 0) {
            numbersRecycler.setVisibility(View.VISIBLE);
        } else {
            numbersRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * subGame is inserted into the URL as is, so callers pass it already encoded with %20. The
     * response is a JSON array of objects with a "number" key; entries without it are skipped.
     * Results are appended to numberList, so callers assign a fresh list before calling.
     */
    private void fetchNumbers(String subGame) {
        refreshLayout.setRefreshing(true);
        Request<JSONArray> request = new JsonArrayRequest("https://bids-server.example/api/number_master.php?sub_game="+subGame, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String num = jsonObject.getString("number");
                        numberList.add(new SearchItem(num));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                suggestionAdapter = new SearchAdapter(GameStarline.this, LayoutRes.item_suggestion, numberList);
                digitsInput.setAdapter(suggestionAdapter);
                refreshLayout.setRefreshing(false);
                // For type 19 the odd/even chips can only be built after the numbers arrive, using
                // the current bidType.
                if(typeId.equalsIgnoreCase("19")) {
                    loadEvenOddNumbers(bidType);
                }
                // A drop-down height of 0 keeps suggestions hidden for type 24; all other types
                // show them at their natural height.
                if(typeId.equalsIgnoreCase("24")) {
                    digitsInput.setDropDownHeight(0);
                } else {
                    digitsInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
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
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first. The add and submit gates compare against the
        // device clock, so a disabled automatic-time setting opens AutoTimeDialog; a missing
        // setting is ignored.
        super.onResume();
        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new AutoTimeDialog(this);
            }
        } catch (Settings.SettingNotFoundException ignored) {
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_game_starline);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Session values default to "" when absent; userId is the one later sent in wallet and bid
        // requests.
        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId      = sharedPreferences.getString("uId","");
        fullName    = sharedPreferences.getString("uFullName", "");
        userName    = sharedPreferences.getString("uUserName", "");
        mobile      = sharedPreferences.getString("uMobile", "");
        email       = sharedPreferences.getString("uEmail", "");
        referralCode= sharedPreferences.getString("uRCode", "");
        profile     = sharedPreferences.getString("uProfile", "");

        // Extras are read only when the intent carries any; otherwise the game fields keep their
        // "" defaults.
        if(getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");

            market = getIntent().getStringExtra("gameMarket");
            gameTime = getIntent().getStringExtra("gameTime");
            openTime = getIntent().getStringExtra("gameOpen");
            closeTime = getIntent().getStringExtra("gameClose");

            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        String toastText = ", " + formatTime(openTime).toUpperCase();

        TextView titleText = findViewById(IdRes.title_text);
        titleText.setText(gameTitle + ", " + typeTitle);

        titleText.setSelected(true);

        footerLayout = findViewById(IdRes.footer_layout);
        cardView = findViewById(IdRes.card_view);

        // Maps typeId to the sub_game sent with bids: 19 and 20 give "Digit", 21 and 24 "Single
        // Pana", 22 "Double Pana", 23 "Triple Pana"; any other id leaves "". The pana radios can
        // change it later.
        if(typeId.equalsIgnoreCase("19") || typeId.equalsIgnoreCase("20")) {
            subGame = "Digit";
        } else if(typeId.equalsIgnoreCase("21")) {
            subGame = "Single Pana";
        } else if(typeId.equalsIgnoreCase("22")) {
            subGame = "Double Pana";
        } else if(typeId.equalsIgnoreCase("23")){
            subGame = "Triple Pana";
        } else if(typeId.equalsIgnoreCase("24")){
            subGame = "Single Pana";
        }

        Date currentDate = Calendar.getInstance().getTime();
        // Header date in the default locale, with two spaces before the year as the pattern sets.
        String formattedDate = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault()).format(currentDate);

        balanceText = findViewById(IdRes.balance_text);

        dateView = findViewById(IdRes.date_text);
        dateView.setText(formattedDate);

        panelLayout = findViewById(IdRes.panel_layout);

        oddEvenLayout = findViewById(IdRes.odd_even_layout);
        oddRadio = findViewById(IdRes.odd_radio);
        evenRadio = findViewById(IdRes.even_radio);
        extraLayout = findViewById(IdRes.pana_layout);
        singlePanaRadio = findViewById(IdRes.single_pana_radio);
        doublePanaRadio = findViewById(IdRes.double_pana_radio);
        triplePanaRadio = findViewById(IdRes.triple_pana_radio);

        contentLayout = findViewById(IdRes.content_layout);
        addButton = findViewById(IdRes.add_button);
        bidRecycler = findViewById(IdRes.bid_recycler);
        bidRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // bidList is created and bound to the adapter here; onItemClick and submitBids work on
        // whichever list the field holds at the time.
        bidList = new ArrayList<>();
        bidAdapter = new SimpleAdapter(this, bidList, this);
        bidRecycler.setAdapter(bidAdapter);

        iconView = findViewById(IdRes.type_icon);

        // typeIcon must be a decimal drawable resource id; Integer.parseInt throws on anything
        // else, and an empty value hides the icon instead.
        if(!typeIcon.isEmpty()) {
            iconView.setImageResource(Integer.parseInt(typeIcon));
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Each radio sets both checked states itself, stores the choice in bidType, refreshes the
        // button state and rebuilds the chips from numberList.
        oddRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oddRadio.setChecked(true);
                evenRadio.setChecked(false);
                bidType = "odd";
                updateBiddingState();
                loadEvenOddNumbers(bidType);
            }
        });

        evenRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oddRadio.setChecked(false);
                evenRadio.setChecked(true);
                bidType = "even";
                updateBiddingState();
                loadEvenOddNumbers(bidType);
            }
        });

        submitButton = findViewById(IdRes.submit_button);
        progressBar = findViewById(IdRes.progress_bar);

        refreshLayout = findViewById(IdRes.swipe_refresh);
        noInternetText = findViewById(IdRes.no_internet_text);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        numbersRecycler = findViewById(IdRes.numbers_recycler);
        // Chips are laid out in one centered row that does not wrap.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.NOWRAP);
        layoutManager.setAlignItems(AlignItems.CENTER);
        numbersRecycler.setLayoutManager(layoutManager);

        bidList = new ArrayList<>();
        bidListLayout = findViewById(IdRes.bid_list_layout);
        digitsLayout = findViewById(IdRes.digits_layout);
        pointsEdit = findViewById(IdRes.points_edit);
        digitsInput = findViewById(IdRes.digits_input);
        // Suggestions open after the first typed character.
        digitsInput.setThreshold(1);

        // Both touch listeners return false, so the field still handles the touch itself (focus,
        // cursor) after the keyboard request is posted.
        pointsEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(pointsEdit);
                return false;
            }
        });

        digitsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(digitsInput);
                return false;
            }
        });

        // Choosing a pana kind clears the chips and every bid row already added, then reloads from
        // the digit typed. Without a digit the radio unchecks itself and asks for one, leaving
        // bidType and subGame already switched.
        singlePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePanaRadio.setChecked(true);
                doublePanaRadio.setChecked(false);
                triplePanaRadio.setChecked(false);
                bidType = "sp";
                typeTitle = "Single Pana";
                subGame = typeTitle;

                selectedNumbers = new ArrayList<>();
                numbersRecycler.setVisibility(View.GONE);
                numberAdapter = new TextAdapter(GameStarline.this, selectedNumbers, GameStarline.this);
                numbersRecycler.setAdapter(numberAdapter);
                bidList.clear();
                bidAdapter.notifyDataSetChanged();
                updateBiddingState();

                if(digitsInput.getText().toString().trim().isEmpty()) {
                    singlePanaRadio.setChecked(false);
                    Toast.makeText(GameStarline.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    loadNumbers();
                }
            }
        });

        // Same flow as the single pana radio, with bidType "dp" and subGame "Double Pana".
        doublePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePanaRadio.setChecked(false);
                doublePanaRadio.setChecked(true);
                triplePanaRadio.setChecked(false);
                bidType = "dp";
                typeTitle = "Double Pana";
                subGame = typeTitle;

                selectedNumbers = new ArrayList<>();
                numbersRecycler.setVisibility(View.GONE);
                numberAdapter = new TextAdapter(GameStarline.this, selectedNumbers, GameStarline.this);
                numbersRecycler.setAdapter(numberAdapter);
                bidList.clear();
                bidAdapter.notifyDataSetChanged();
                updateBiddingState();

                if(digitsInput.getText().toString().trim().isEmpty()) {
                    doublePanaRadio.setChecked(false);
                    Toast.makeText(GameStarline.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    loadNumbers();
                }
            }
        });

        // Same flow as the single pana radio, with bidType "tp" and subGame "Triple Pana".
        triplePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePanaRadio.setChecked(false);
                doublePanaRadio.setChecked(false);
                triplePanaRadio.setChecked(true);
                bidType = "tp";
                typeTitle = "Triple Pana";
                subGame = typeTitle;

                selectedNumbers = new ArrayList<>();
                numbersRecycler.setVisibility(View.GONE);
                numberAdapter = new TextAdapter(GameStarline.this, selectedNumbers, GameStarline.this);
                numbersRecycler.setAdapter(numberAdapter);
                bidList.clear();
                bidAdapter.notifyDataSetChanged();
                updateBiddingState();

                if(digitsInput.getText().toString().trim().isEmpty()) {
                    triplePanaRadio.setChecked(false);
                    Toast.makeText(GameStarline.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    loadNumbers();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local check on the device clock; checkTimeAndSubmit repeats the check against
                // the server clock before anything is posted.
                if(!isTimeAfter(currentDateTime(), currentDate() + " " + gameTime)){
                    Toast.makeText(GameStarline.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    submitBids();
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isTimeAfter(currentDateTime(), currentDate() + " " + gameTime)){
                    Toast.makeText(GameStarline.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    // Types 19 and 24 bid on every chip in selectedNumbers at once; every other
                    // type adds one typed number at a time.
                    if(typeId.equalsIgnoreCase("19") || typeId.equalsIgnoreCase("24")) {
                        submitMultiBid();
                    } else {
                        addDigitBid();
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Repeats the initial setup from the end of onCreate: network check,
                        // button state, balance, layout by typeId and the number fetch.
                        online = NetworkUtils.isNetworkAvailable(getBaseContext());

                        if(!online) {
                            noInternetText.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(false);
                        } else {
                            noInternetText.setVisibility(View.GONE);
                            updateBiddingState();

                            fetchBalance(userId);

                            if(typeId.equalsIgnoreCase("19") || typeId.equalsIgnoreCase("24")) {
                                contentLayout.setVisibility(View.VISIBLE);
                                if(typeId.equalsIgnoreCase("19")) {
                                    numbersRecycler.setVisibility(View.VISIBLE);
                                    panelLayout.setVisibility(View.VISIBLE);
                                    digitsLayout.setVisibility(View.GONE);
                                    oddEvenLayout.setVisibility(View.VISIBLE);
                                    extraLayout.setVisibility(View.GONE);
                                } else if(typeId.equalsIgnoreCase("24")) {
                                    panelLayout.setVisibility(View.VISIBLE);
                                    numbersRecycler.setVisibility(View.GONE);
                                    digitsLayout.setVisibility(View.VISIBLE);
                                    oddEvenLayout.setVisibility(View.GONE);
                                    extraLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                contentLayout.setVisibility(View.VISIBLE);
                                panelLayout.setVisibility(View.GONE);
                                numbersRecycler.setVisibility(View.GONE);
                                digitsLayout.setVisibility(View.VISIBLE);
                                // For the single-entry types, a refresh replaces bidList, dropping
                                // any rows added so far.
                                bidList = new ArrayList<>();
                                bidAdapter = new SimpleAdapter(GameStarline.this, bidList, GameStarline.this);
                                bidRecycler.setAdapter(bidAdapter);
                            }
                            // The length filter matches the rules in addDigitBid: one character
                            // for 19, 20 and 24, three for 21 to 23. numberList is reset before
                            // each fetch because fetchNumbers appends; type 24 clears it but
                            // fetches nothing.
                            if(typeId.equalsIgnoreCase("19") || typeId.equalsIgnoreCase("20")) {
                                InputFilter[] filterArray = new InputFilter[1];
                                filterArray[0] = new InputFilter.LengthFilter(1);
                                digitsInput.setFilters(filterArray);
                                numberList = new ArrayList<>();
                                fetchNumbers("Single%20Digits");
                            } else if(typeId.equalsIgnoreCase("21")) {
                                InputFilter[] filterArray = new InputFilter[1];
                                filterArray[0] = new InputFilter.LengthFilter(3);
                                digitsInput.setFilters(filterArray);
                                numberList = new ArrayList<>();
                                fetchNumbers("Single%20Pana");
                            } else if(typeId.equalsIgnoreCase("22")) {
                                InputFilter[] filterArray = new InputFilter[1];
                                filterArray[0] = new InputFilter.LengthFilter(3);
                                digitsInput.setFilters(filterArray);
                                numberList = new ArrayList<>();
                                fetchNumbers("Double%20Pana");
                            } else if(typeId.equalsIgnoreCase("23")){
                                InputFilter[] filterArray = new InputFilter[1];
                                filterArray[0] = new InputFilter.LengthFilter(3);
                                digitsInput.setFilters(filterArray);
                                numberList = new ArrayList<>();
                                fetchNumbers("Triple%20Pana");
                            } else if(typeId.equalsIgnoreCase("24")){
                                InputFilter[] filterArray = new InputFilter[1];
                                filterArray[0] = new InputFilter.LengthFilter(1);
                                digitsInput.setFilters(filterArray);
                                numberList = new ArrayList<>();
                            }
                        }
                    }
                }
        );

        online = NetworkUtils.isNetworkAvailable(getBaseContext());
        if(!online) {
            noInternetText.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            noInternetText.setVisibility(View.GONE);
            // Posting defers the setup until the layout has been attached, so setRefreshing(true)
            // visibly shows the spinner; fetchNumbers or fetchBalance stops it.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateBiddingState();
                    fetchBalance(userId);
                    refreshLayout.setRefreshing(true);
                    if(typeId.equalsIgnoreCase("19") || typeId.equalsIgnoreCase("24")) {
                        contentLayout.setVisibility(View.VISIBLE);
                        if(typeId.equalsIgnoreCase("19")) {
                            numbersRecycler.setVisibility(View.VISIBLE);
                            panelLayout.setVisibility(View.VISIBLE);
                            digitsLayout.setVisibility(View.GONE);
                            oddEvenLayout.setVisibility(View.VISIBLE);
                            extraLayout.setVisibility(View.GONE);
                        } else if(typeId.equalsIgnoreCase("24")) {
                            panelLayout.setVisibility(View.VISIBLE);
                            numbersRecycler.setVisibility(View.GONE);
                            digitsLayout.setVisibility(View.VISIBLE);
                            oddEvenLayout.setVisibility(View.GONE);
                            extraLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        panelLayout.setVisibility(View.GONE);
                        numbersRecycler.setVisibility(View.GONE);
                        digitsLayout.setVisibility(View.VISIBLE);
                        bidList = new ArrayList<>();
                        bidAdapter = new SimpleAdapter(GameStarline.this, bidList, GameStarline.this);
                        bidRecycler.setAdapter(bidAdapter);
                    }
                    if(typeId.equalsIgnoreCase("19") || typeId.equalsIgnoreCase("20")) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(1);
                        digitsInput.setFilters(filterArray);
                        numberList = new ArrayList<>();
                        fetchNumbers("Single%20Digits");
                    } else if(typeId.equalsIgnoreCase("21")) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(3);
                        digitsInput.setFilters(filterArray);
                        numberList = new ArrayList<>();
                        fetchNumbers("Single%20Pana");
                    } else if(typeId.equalsIgnoreCase("22")) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(3);
                        digitsInput.setFilters(filterArray);
                        numberList = new ArrayList<>();
                        fetchNumbers("Double%20Pana");
                    } else if(typeId.equalsIgnoreCase("23")){
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(3);
                        digitsInput.setFilters(filterArray);
                        numberList = new ArrayList<>();
                        fetchNumbers("Triple%20Pana");
                    } else if(typeId.equalsIgnoreCase("24")){
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(1);
                        digitsInput.setFilters(filterArray);
                        numberList = new ArrayList<>();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Binds balanceView and fills it right away, in case fetchBalance has already finished.
        getMenuInflater().inflate(MenuRes.wallet_menu, menu);
        MenuItem item = menu.findItem(IdRes.wallet_item);
        item.setVisible(true);
        View view = item.getActionView();
        balanceView = view.findViewById(IdRes.wallet_amount);
        updateBalanceView();
        // The item uses a custom action view, which takes the tap itself, so the tap is forwarded
        // to onOptionsItemSelected here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up opens the game-type screen with the game extras, but not gameTime or typeId; this
        // activity is not finished.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(GameStarline.this, GameType2.class);
            intent.putExtra("gameId",gameId);
            intent.putExtra("gameTitle",gameTitle);
            intent.putExtra("gameMarket", market);
            intent.putExtra("gameOpen",openTime);
            intent.putExtra("gameClose",closeTime);
            startActivity(intent);
            overridePendingTransition(AnimRes.enter_anim, AnimRes.exit_anim);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished and stays beneath the game-type
        // screen opened here with the same extras as the Up action.
        Intent intent = new Intent(GameStarline.this, GameType2.class);
        intent.putExtra("gameId",gameId);
        intent.putExtra("gameTitle",gameTitle);
        intent.putExtra("gameMarket", market);
        intent.putExtra("gameOpen",openTime);
        intent.putExtra("gameClose",closeTime);
        startActivity(intent);
        overridePendingTransition(AnimRes.enter_anim, AnimRes.exit_anim);
    }

    private void updateBiddingState() {
        // Uses the device clock: once today's gameTime has passed, or gameTime fails to parse,
        // both buttons are disabled and relabeled; otherwise both are restored.
        if(!isTimeAfter(currentDateTime(), currentDate() + " " + gameTime)){
            addButton.setEnabled(false);
            submitButton.setEnabled(false);
            addButton.setBackground(getResources().getDrawable(DrawableIds.button_closed));
            submitButton.setBackground(getResources().getDrawable(DrawableIds.button_closed));
            addButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            addButton.setEnabled(true);
            submitButton.setEnabled(true);
            addButton.setText("Bid Add");
            submitButton.setText("Bid Submit");
            addButton.setBackground(getResources().getDrawable(DrawableIds.button_open));
            submitButton.setBackground(getResources().getDrawable(DrawableIds.button_open));
        }
    }

    protected void hideKeyboard(View view) {
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void loadEvenOddNumbers(String type) {
        // Rebuilds selectedNumbers from every fetched label. Each label must parse as an int;
        // Integer.parseInt throws on anything else, and nothing here catches it. With labels "1",
        // "2", "3" and "4", "odd" yields 1 and 3, and "even" yields 2 and 4.
        selectedNumbers = new ArrayList<>();
        if(type.equalsIgnoreCase("even")) {
            for (SearchItem sItem : numberList) {
                int number = Integer.parseInt(sItem.getLabel());
                if(number % 2 == 0) {
                    selectedNumbers.add(new Item(""+ number, "even"));
                }
            }
        } else {
            for (SearchItem sItem : numberList) {
                int number = Integer.parseInt(sItem.getLabel());
                if(number % 2 != 0) {
                    selectedNumbers.add(new Item(""+ number, "odd"));
                }
            }
        }
        numbersRecycler.setVisibility(View.VISIBLE);
        numberAdapter = new TextAdapter(GameStarline.this, selectedNumbers, GameStarline.this);
        numbersRecycler.setAdapter(numberAdapter);
    }

    public String formatTime(String t) {
        // Turns 24-hour text into 12-hour text with a marker: "15:30:00" becomes "03:30 PM" (the
        // marker follows the default locale). Returns null when the input does not parse.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
        Date date = null;
        String time = null;
        try {
            date = sdf.parse(t);
            time = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public String formatDecimal(double value) {
        // US symbols fix the decimal point to "." whatever the device locale; one decimal place
        // and no grouping, so 450 becomes "450.0", 12.34 becomes "12.3" and 0 becomes "0.0".
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat format = new DecimalFormat("##0.0", symbols);
            return format.format(value);
        } catch (NumberFormatException e) {
            return "" + value;
        }
    }

    private void loadNumbers() {
        // Clears the chips, then fills them from the table for the current bidType using the typed
        // digit; any other bidType leaves them empty.
        selectedNumbers = new ArrayList<>();
        numbersRecycler.setVisibility(View.GONE);
        numberAdapter = new TextAdapter(this, selectedNumbers, this);
        numbersRecycler.setAdapter(numberAdapter);
        String digits = digitsInput.getText().toString().trim();
        if(bidType.equalsIgnoreCase("sp")) {
            loadSinglePanaNumbers(digits);
        } else if (bidType.equalsIgnoreCase("dp")) {
            loadDoublePanaNumbers(digits);
        } else if (bidType.equalsIgnoreCase("tp")) {
            loadTriplePanaNumbers(digits);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position is applied to bidList whenever the bid list is visible. Removing the last
        // row hides the list, footer and card, the same views that addDigitBid and confirmBids
        // show.
        if(bidRecycler.getVisibility() == View.VISIBLE) {
            bidList.remove(position);
            bidAdapter.notifyItemRemoved(position);
            bidAdapter.notifyDataSetChanged();
            if(bidList.size() == 0){
                bidRecycler.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
            }
        }
    }

    public static String formatAmount(Number amount) {
        // DecimalFormat groups by the interval after the last separator in the pattern, so
        // integers group in threes: 1234567.891 becomes "1,234,567.89" with the default locale's
        // symbols, and at most two decimals are kept.
        DecimalFormat formatter = new DecimalFormat("#,##,###.##");
        return formatter.format(amount.doubleValue());
    }

    private void showKeyboard(EditText editText) {
        // Only editable, focusable fields get the keyboard. The request is posted so it runs after
        // the touch has given the field focus, and SHOW_IMPLICIT marks it as not explicitly
        // requested.
        if(editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }
}
