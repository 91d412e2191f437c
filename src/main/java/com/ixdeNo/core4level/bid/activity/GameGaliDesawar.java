/*
 * Lets a signed-in user build a list of number bids for one game and sub-game type, check the list
 * against the wallet, and send it to the backend in one request. onCreate reads the session and
 * intent extras, loads the allowed numbers for the type and the wallet balance, and wires the add
 * and submit buttons. Adding validates one number and one point value into the bids list.
 * Submitting turns that list into bidArray and totalPoints, shows a confirmation dialog, asks the
 * server for its current time, and only then calls placeBid. Every open-or-closed decision
 * compares a current time with gameOpen on the same day, and bidding stays possible only while the
 * current time is earlier; a successful bid restarts the activity, which clears the list.
 */
package com.ixdeNo.core4level.bid.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.Anims;
import app.core.Colors;
import app.core.Drawables;
import app.core.Ids;
import app.core.Layouts;
import app.core.Menus;
import app.core.Styles;
import app.list.adapter.Item;
import app.list.adapter.OnItemClickListener;
import app.list.adapter.SimpleAdapter;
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

import com.ixdeNo.core0level.dontcheck.AutoTimeDialog;
import com.ixdeNo.core2level.type.GameType3;
import com.ixdeNo.core3level.MainActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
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
 * Implements OnItemClickListener so that SimpleAdapter rows call back onItemClick, which deletes
 * the tapped bid.
 */
public class GameGaliDesawar extends AppCompatActivity implements OnItemClickListener {

    //    Request Data Variables
    String gameId = "", gameTitle = "", gameOpen = "", gameClose = "", typeId = "", typeTitle = "", typeIcon = "";
    String userId, fullName, userName, mobile, email, referralCode, profilePhoto;
    /**
     * Filled by loadNumbers from the server response, and replaced by an empty list at the start
     * of each load. addBid only accepts a number whose text matches one of these labels, ignoring
     * case.
     */
    private ArrayList<SearchItem> numbers = new ArrayList<>();//    Numbers Allowed For This Game Type
    /**
     * Parsed balance from the last successful wallet response; it drives the toolbar badge and the
     * confirm dialog's figures. It keeps its earlier value when a response amount cannot be
     * parsed.
     */
    double walletAmount = 0;
    /**
     * Raw wallet text from the server, with a literal "null" turned into an empty string.
     * submitBids parses this string rather than walletAmount, so an empty value counts as a zero
     * balance there.
     */
    String availableAmount = "";
    ImageView gameIcon;
    TextView noInternetText, dateText, balanceText, balanceBadge;
    EditText pointsInput;
    AutoCompleteTextView numberInput;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    LinearLayout inputLayout, bidListLayout;
    Button addButton, submitButton;
    JSONObject response;
    ResponseParser parser;
    RecyclerView bidList;
    SimpleAdapter bidAdapter;
    boolean networkConnected;
    List<Item> bids = new ArrayList<>();
    /**
     * Holds "find" when the last number given to addBid was in the allowed list, or an empty
     * string otherwise.
     */
    String matchResult = "";
    /**
     * Built by buildBidArray on each submit attempt and posted by placeBid as the bid_array field.
     */
    String bidArray = "";//    Send to Server
    /**
     * Decimal text of the summed points, for example "35.0", set by submitBids and parsed again by
     * showConfirmDialog.
     */
    String totalPoints = "";
    private SearchAdapter searchAdapter;

    //    Fetch Current Wallet Balance from Server
    private void fetchWalletBalance(final String userId) {

        // POSTs type=wallet with the user id; only a JSON body containing avail_amount changes any
        // state.
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.has("avail_amount")) {

                        availableAmount = jsonResponse.getString("avail_amount");
                        // A literal "null" text is treated the same as no amount.
                        if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) {
                            availableAmount = "";
                        }
                        // The label is reset to zero first, so an unparseable amount shows ₹0.0
                        // while walletAmount keeps its previous number.
                        balanceText.setText("Balance : ₹0.0");
                        try {
                            walletAmount = Double.parseDouble(availableAmount);
                            balanceText.setText("Balance : ₹" + formatAmount(walletAmount));
                        } catch (NumberFormatException ignored) {
                        }

                        // Stops the pull-to-refresh spinner after a response with avail_amount,
                        // then pushes the new value into the toolbar badge.
                        swipeRefresh.setRefreshing(false);

                        updateBalanceBadge();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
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

        // Volley calls retry after a failed attempt; rethrowing the error means no second attempt
        // is made, so the retry count never comes into play and the timeout, in milliseconds,
        // bounds the single attempt.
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
        // The queue is built on the base context; the listeners still update this activity's
        // views.
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    /**
     * Hides the given button and shows the bar so the bids cannot be sent twice while the request
     * runs; both are restored on any response or error.
     */
    private void placeBid(final Button button, final ProgressBar bar) {
        button.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);

        Uri.Builder builder = Uri.parse("https://backend.example/api/game_gd.php").buildUpon();
        builder.appendQueryParameter("type", "start");
        builder.appendQueryParameter("u_id", userId);
        builder.appendQueryParameter("g_id", gameId);
        builder.appendQueryParameter("from_time", "00:00:00");
        builder.appendQueryParameter("to_time", gameClose);
        builder.appendQueryParameter("game_name", gameTitle);
        builder.appendQueryParameter("sub_game", typeTitle);
        builder.appendQueryParameter("bid_array", bidArray);

        // The form fields from getParams are the payload: bid_array carries the text from
        // buildBidArray, from_time is fixed at the start of the day and to_time is the game's
        // close time.
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api/game_gd.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String json_response) {
                // ResponseParser turns the raw body into a JSONObject; a missing "error" or "msg"
                // key throws JSONException and lands in the catch, which only refreshes the
                // balance.
                parser = new ResponseParser(json_response);
                response = parser.parse();

                try {
                    button.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.GONE);
                    // Success is signalled by the string "false" in "error". Restarting through
                    // getIntent() reuses the same extras, so the screen comes back for the same
                    // game and type with an empty bid list.
                    if (response.getString("error").equals("false")) {
                        Toast.makeText(GameGaliDesawar.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        startActivity(getIntent());
                        finish();
                    } else {
                        Toast.makeText(GameGaliDesawar.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // The balance is reloaded after success, server rejection, parse failure and
                    // network error alike, so the header reflects whatever the server deducted.
                    fetchWalletBalance(userId);
                } catch (JSONException e) {
                    fetchWalletBalance(userId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                button.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                fetchWalletBalance(userId);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", userId);
                params.put("g_id", gameId);
                params.put("from_time", "00:00:00");
                params.put("to_time", gameClose);
                params.put("game_name", gameTitle);
                params.put("sub_game", typeTitle);
                params.put("bid_array", bidArray);
                return params;
            }
        };

        // Same single-attempt policy as the wallet request, with a shorter timeout.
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
        Volley.newRequestQueue(GameGaliDesawar.this).add(request);
    }

    //    Sum Of Bid Points
    private String getTotalPoints() {
        // Sums each bid's subtitle as points; blank or unparseable entries are skipped rather than
        // failing the sum. Two bids of 10 and 25 give "35.0", because a double is concatenated
        // into the string.
        double total = 0;
        for (Item item : bids) {

            if (!item.getSubtitle().isEmpty()) {
                try {
                    double amount = Double.parseDouble(item.getSubtitle());
                    total += amount;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return "" + total;
    }

    //Build Bid Array
    private String buildBidArray() {
        // Each bid becomes number, dash, points, then a pipe, so bids 5/10 and 27/25 give
        // "5-10|27-25|" with a trailing pipe. An empty list yields an empty string.
        StringBuilder builder = new StringBuilder();
        for (Item item : bids) {
            builder.append(item.getTitle());
            builder.append("-");
            builder.append(item.getSubtitle());
            builder.append("|");
        }
        String data = "";

        if (!bids.isEmpty())
            data += builder;
        return data;
    }

    /**
     * Non-cancelable, so the only way out is Ok, which opens MainActivity with the custom
     * transition; this activity itself is not finished here.
     */
    private void showBidClosedDialog() {
        new AlertDialog.Builder(this, Styles.alertDialog).setTitle("App Alert!").setMessage("Bid Time Closed").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(GameGaliDesawar.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(Anims.transitionEnter, Anims.transitionExit);
            }
        }).setCancelable(false).show();
    }

    /**
     * Acts only on inputs that can take focus; posting to the view's queue makes the keyboard
     * request run after the current touch event has been handled.
     */
    private void showKeyboard(final EditText input) {
        if (input.isEnabled() && input.isFocusable()) {
            input.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Shows at most two fraction digits and drops trailing zeros, so 250.5 becomes "250.5" and
     * 100.0 becomes "100"; separators follow the default locale.
     */
    public static String formatAmount(Number amount) {
        double value = amount.doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat("#,##,###.##");
        return decimalFormat.format(value);
    }

    /**
     * numberType is put into the query unchanged, so callers pass it already URL-encoded, such as
     * "Left%20Digit". The list is cleared before the request starts, so addBid rejects every
     * number until the response arrives.
     */
    private void loadNumbers(String numberType) {
        numbers = new ArrayList<>();
        JsonArrayRequest request = new JsonArrayRequest("https://backend.example/api/number_master.php?sub_game=" + numberType, new Response.Listener<JSONArray>() {

            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(JSONArray response) {
                // Each array element must carry a "number" key; elements that fail are logged and
                // skipped, and the rest still build the dropdown.
                for (int index = 0; index < response.length(); index++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(index);
                        String number = jsonObject.getString("number");
                        numbers.add(new SearchItem(number));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new SearchAdapter over the freshly filled list replaces the previous one, so
                // the suggestions match exactly what addBid checks against.
                searchAdapter = new SearchAdapter(GameGaliDesawar.this, Layouts.numberDropdownItem, numbers);
                numberInput.setAdapter(searchAdapter);
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
            }
        });
        // retry rethrows, so a failed number load is attempted only once.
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

    /**
     * Uses the device clock. isAfterTime(now, openTime) is true when the open time is later than
     * now, so with gameOpen 15:30:00 the buttons are enabled at 14:00:00 and show "Bidding Closed"
     * at 16:00:00 on the same day.
     */
    private void updateBidButtons() {
        String currDateTime = getCurrentDateTime();
        String openTime = getCurrentDate() + " " + gameOpen;
        boolean isOpen = isAfterTime(currDateTime, openTime);

        if (!isOpen) {
            addButton.setEnabled(false);
            submitButton.setEnabled(false);
            addButton.setBackground(getResources().getDrawable(Drawables.buttonDisabled));
            submitButton.setBackground(getResources().getDrawable(Drawables.buttonDisabled));
            addButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            addButton.setEnabled(true);
            submitButton.setEnabled(true);
            addButton.setText("Add Bid");
            submitButton.setText("Submit Bid");
            addButton.setBackground(getResources().getDrawable(Drawables.buttonEnabled));
            submitButton.setBackground(getResources().getDrawable(Drawables.buttonEnabled));
        }
    }

    /**
     * Device time zone and default locale; callers join this with gameOpen, which must be in
     * HH:mm:ss form for isAfterTime to parse the result.
     */
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * Same pattern that isAfterTime parses, so the two strings compare directly.
     */
    private String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Returns true only when toDate is strictly later than fromDate. Equal times, a null argument
     * or any string that fails to parse return false, which every caller treats as bidding closed.
     */
    public static boolean isAfterTime(String fromDate, String toDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date fromDateObj = sdf.parse(fromDate);
            Date toDateObj = sdf.parse(toDate);
            return toDateObj.after(fromDateObj);
        } catch (Exception e) {
            return false;
        }
    }

    //    Checked Number Exists
    private String checkNumberExists(String number, List<SearchItem> items) {
        // Linear scan with a case-insensitive comparison; returns "find" on the first match and an
        // empty string otherwise, including for an empty list.
        String message = "";

        for (SearchItem item : items) {
            if (number.equalsIgnoreCase(item.getLabel())) {
                message = "find";
                break;
            }
        }
        return message;
    }

    private void addBid() {
        // The minimum points come from the "orgDetails" preferences, with "10" used when none is
        // stored.
        SharedPreferences sp = getSharedPreferences("orgDetails", MODE_PRIVATE);

        String minimumPoints = sp.getString("point_minimum", "10");
        String digits = numberInput.getText().toString().trim();
        String points = pointsInput.getText().toString().trim();

        matchResult = checkNumberExists(digits, numbers);

        // An unparseable points entry stays at 0, so it fails the minimum check whenever the
        // minimum is above zero; an unparseable minimum also becomes 0.
        double pointInt = 0;
        try {
            pointInt = Double.parseDouble(points);
        } catch (NumberFormatException ignore) {
        }

        double minPointInt = 0;
        try {
            minPointInt = Double.parseDouble(minimumPoints);
        } catch (NumberFormatException ignore) {
        }

        // Checks run in a fixed order and the first failure shows its message and focuses the
        // field: empty number, wrong length for the type (type id 3 needs one digit, 4 and 5 two,
        // 8, 9 and 10 three, other ids skip this rule), number not in the loaded list, empty
        // points, points below the minimum.
        if (digits.isEmpty()) {
            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (
                (typeId.equalsIgnoreCase("3") && digits.length() != 1) ||
                        (typeId.equalsIgnoreCase("4") && digits.length() != 2) ||
                        (typeId.equalsIgnoreCase("5") && digits.length() != 2) ||
                        (typeId.equalsIgnoreCase("8") && digits.length() != 3) ||
                        (typeId.equalsIgnoreCase("9") && digits.length() != 3) ||
                        (typeId.equalsIgnoreCase("10") && digits.length() != 3)
        ) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (matchResult.isEmpty()) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_LONG).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (points.isEmpty()) {
            Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else if (pointInt < minPointInt) {
            // Points equal to the minimum are accepted: with a minimum of 10, 10 points pass and 9
            // are rejected.
            Toast.makeText(this, "Points should be greater than " + minimumPoints, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else {
            // On success both inputs are cleared, the bid is stored with the number as title and
            // the points as subtitle, and a new adapter is attached so the list shows it.
            pointsInput.setText("");
            numberInput.setText("");
            bids.add(new Item(digits, points, ""));
            bidAdapter = new SimpleAdapter(GameGaliDesawar.this, bids, GameGaliDesawar.this);
            bidList.setAdapter(bidAdapter);
            bidList.setVisibility(View.VISIBLE);
            bidListLayout.setVisibility(View.VISIBLE);
        }
    }

    //    Before Submit Validation Check
    private void submitBids() {
        // Both values are rebuilt from the current list on every attempt, so bids removed since
        // the previous attempt are not sent.
        bidArray = "";
        totalPoints = "";
        bidArray = buildBidArray();
        totalPoints = getTotalPoints();

        //    Points Cost Must Not Exceed Wallet Amount
        SharedPreferences sp = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // Cost is total points times point_price, which defaults to one per point. With 35 points
        // at 2 per point the cost is 70, which passes against a balance of 100 and is refused
        // against 60.
        final String amountPerPoint = sp.getString("point_price", "1");

        double amountEntered = 0;
        try {
            amountEntered = Double.parseDouble(totalPoints);
        } catch (NumberFormatException ignore) {
        }
        double pricePerPoint = 0;
        try {
            pricePerPoint = Double.parseDouble(amountPerPoint);
        } catch (NumberFormatException ignore) {
        }
        double calculatedAmount = amountEntered * pricePerPoint;
        double walletAmount1 = 0;
        try {
            // The comparison uses the stored server string; if it is empty or unparseable the
            // balance counts as 0 and any positive cost is refused.
            walletAmount1 = Double.parseDouble(availableAmount);
        } catch (NumberFormatException ignore) {
        }

        // An empty list is reported before the balance check, even though the totals above were
        // already computed.
        if (bids.size() == 0) {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (calculatedAmount > walletAmount1) {
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * The badge exists only after onCreateOptionsMenu has run, so earlier calls do nothing and
     * onCreateOptionsMenu calls this again once the badge is found. A balance of exactly zero
     * hides the badge.
     */
    private void updateBalanceBadge() {
        if (balanceBadge != null) {

            if (walletAmount == 0) {
                if (balanceBadge.getVisibility() != View.GONE) {
                    balanceBadge.setVisibility(View.GONE);
                }
            } else {

                balanceBadge.setText(formatAmount(walletAmount));
                if (balanceBadge.getVisibility() != View.VISIBLE) {
                    balanceBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Compares against the server's clock rather than the device's. The submit button stays hidden
     * until placeBid restores it; on the closed dialog path it is not shown again before the user
     * leaves.
     */
    private void checkBidTime() {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String json_response) {
                try {
                    JSONObject jsonResponse = new JSONObject(json_response);
                    if (jsonResponse.has("date") && jsonResponse.has("time")) {
                        String currentDate = jsonResponse.getString("date");
                        String currTime = jsonResponse.getString("time");
                        boolean isBidClosingBefore;

                        // Both strings carry the server's date, so only the times differ: with
                        // server time 14:00:00 and gameOpen 15:30:00 the open time is later and
                        // the bid goes ahead.
                        String cTime = (currentDate + " " + currTime).trim();
                        String mTime = (currentDate + " " + gameOpen).trim();

                        isBidClosingBefore = isAfterTime(cTime, mTime);

                        if (!isBidClosingBefore) {
                            showBidClosedDialog();
                        } else {
                            placeBid(submitButton, progressBar);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body or a network error is handled the same way as a closed
                    // window.
                    showBidClosedDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showBidClosedDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form fields are sent; only the date and time in the reply are read.
                Map<String, String> params = new HashMap<>();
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

    @SuppressLint("SetTextI18n")
    private void showConfirmDialog() {
        // Repeats submitBids' cost calculation but reads the parsed walletAmount field rather than
        // the raw string. With 35 points at 2 per point and a balance of 100, the dialog shows
        // 70.0, 100.0 and 30.0.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(Layouts.bidConfirmDialog);
        dialog.setCancelable(false);
        TextView gameNameText = dialog.findViewById(Ids.gameTitle);
        TextView bidCountText = dialog.findViewById(Ids.bidCount);
        TextView totalAmountText = dialog.findViewById(Ids.totalAmount);
        TextView walletAmountText = dialog.findViewById(Ids.walletAmount);
        TextView afterDeductionText = dialog.findViewById(Ids.balanceAfterDeduction);

        SharedPreferences sp = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String amountPerPoint = sp.getString("point_price", "1");

        double points = 0;
        try {
            points = Double.parseDouble(totalPoints);
        } catch (NumberFormatException ignore) {
        }
        double price = 0;
        try {
            price = Double.parseDouble(amountPerPoint);
        } catch (NumberFormatException ignore) {
        }
        double calculatedAmount = points * price;

        double walletAmount1 = 0;
        try {
            // Turning the double into text and back yields the same number.
            walletAmount1 = Double.parseDouble(String.valueOf(walletAmount));
        } catch (NumberFormatException ignore) {
        }
        double remainingBalance = walletAmount1 - calculatedAmount;

        gameNameText.setText(gameTitle + " (" + typeTitle + ")");
        bidCountText.setText("" + bids.size());
        totalAmountText.setText(" " + formatPoints(calculatedAmount));
        walletAmountText.setText(" " + formatPoints(walletAmount1));
        afterDeductionText.setText(" " + formatPoints(remainingBalance));

        // This local name is the dialog's confirm button, not the activity's submitButton field.
        // Confirming closes the dialog and starts the server time check that leads to placeBid.
        Button submitButton = dialog.findViewById(Ids.confirmButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkBidTime();
            }
        });

        Button cancelButton = dialog.findViewById(Ids.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Window flags and background are set before show so the dialog appears fullscreen over
        // the dialog background colour.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(Colors.dialogBackground);
        dialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // position comes from the tapped row; after both adapter notifications the list containers
        // are hidden once no bids remain.
        bids.remove(position);
        bidAdapter.notifyItemRemoved(position);
        bidAdapter.notifyDataSetChanged();
        if (bids.size() == 0) {
            bidListLayout.setVisibility(View.GONE);
            bidList.setVisibility(View.GONE);
        } else {
            bidListLayout.setVisibility(View.VISIBLE);
            bidList.setVisibility(View.VISIBLE);
        }
    }

    //    Back Returns To Game Type Screen
    @Override
    public void onBackPressed() {
        // Only the four game extras are passed to the type screen; type id, title and icon are
        // not.
        Intent intent = new Intent(GameGaliDesawar.this, GameType3.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", gameOpen);
        intent.putExtra("gameClose", gameClose);

        startActivity(intent);
        overridePendingTransition(Anims.transitionEnter, Anims.transitionExit);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.gameGaliDesawar);

        //    Activity Toolbar
        Toolbar toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //    Session Variables
        SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);
        // Session values come from the "teraSession" preferences; a missing user id becomes an
        // empty string and is sent as such in every request.
        this.userId = session.getString("uId", "");
        this.fullName = session.getString("uFullName", "");
        this.userName = session.getString("uUserName", "");
        this.mobile = session.getString("uMobile", "");
        this.email = session.getString("uEmail", "");
        this.referralCode = session.getString("uRCode", "");
        this.profilePhoto = session.getString("uProfile", "");

        //    Variables
        swipeRefresh = findViewById(Ids.swipeRefresh);
        swipeRefresh.setColorSchemeColors(
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.CYAN
        );

        noInternetText = findViewById(Ids.noInternet);

        //    For Data Come in Intent
        Bundle extras = getIntent().getExtras();
        // The fields keep their empty defaults only when the intent carries no extras at all.
        if (extras != null) {
            gameId = getIntent().getStringExtra("gameId");//    For Request Data
            gameTitle = getIntent().getStringExtra("gameTitle");//    For Request Data
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");//    For Request Data
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");//    For Request Data
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        //    Set Game Name
        TextView titlebar = findViewById(Ids.gameTitle);
        titlebar.setText(gameTitle + ", " + typeTitle);
        titlebar.setSelected(true);

        //    Activity Body
        balanceText = findViewById(Ids.balance);
        // Today's date as month abbreviation, day and year in the default locale, shown in
        // dateText further down.
        Date date = Calendar.getInstance().getTime();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String strDate = sdf.format(date);

        bidListLayout = findViewById(Ids.bidListLayout);
        addButton = findViewById(Ids.addBidButton);

        bidList = findViewById(Ids.bidList);
        bidList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // A fresh list and adapter replace the field initialisers, so the screen always starts
        // with no bids.
        bids = new ArrayList<>();
        bidAdapter = new SimpleAdapter(GameGaliDesawar.this, bids, GameGaliDesawar.this);
        bidList.setAdapter(bidAdapter);

        gameIcon = findViewById(Ids.gameIcon);
        pointsInput = findViewById(Ids.pointsInput);
        inputLayout = findViewById(Ids.inputLayout);
        numberInput = findViewById(Ids.numberInput);
        numberInput.setThreshold(1); // Set threshold to 1 to show dropdown after typing one character

        if (!typeIcon.isEmpty()) {
            // typeIcon must be the decimal text of a drawable resource id, because it is parsed
            // straight into setImageResource.
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else {
            gameIcon.setVisibility(View.GONE);
        }

        // Returning false lets the view still handle the touch normally after the keyboard is
        // requested.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(pointsInput);
                return false;
            }
        });

        numberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(numberInput);
                return false;
            }
        });

        // Only type ids 27, 28 and 29 set a length limit and load an allowed-number list: one
        // digit for the left and right lists, two for Jodi. For any other type numbers stays
        // empty, so addBid's list check fails.
        if (typeId.equalsIgnoreCase("27")) {
            inputLayout.setWeightSum(1);
            InputFilter[] filter = {new InputFilter.LengthFilter(1)};
            numberInput.setFilters(filter);
            loadNumbers("Left%20Digit");
        } else if (typeId.equalsIgnoreCase("28")) {
            inputLayout.setWeightSum(1);

            InputFilter[] filter = {new InputFilter.LengthFilter(1)};
            numberInput.setFilters(filter);
            loadNumbers("Right%20Digit");
        } else if (typeId.equalsIgnoreCase("29")) {
            inputLayout.setWeightSum(1);

            InputFilter[] filter = {new InputFilter.LengthFilter(2)};
            numberInput.setFilters(filter);
            loadNumbers("Jodi");
        }

        inputLayout.setWeightSum(1);


        dateText = findViewById(Ids.date);
        dateText.setText(strDate);
        submitButton = findViewById(Ids.submitButton);
        progressBar = findViewById(Ids.progressBar);

        // Pull to refresh rechecks connectivity, re-evaluates the buttons and reloads the wallet;
        // for the three number types it also reloads the list and returns before stopping the
        // spinner here.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                networkConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (networkConnected) {
                    noInternetText.setVisibility(View.GONE);
                    updateBidButtons();
                    fetchWalletBalance(GameGaliDesawar.this.userId);
                    // The number request stops the refresh indicator itself
                    if (typeId.equalsIgnoreCase("27")) {
                        InputFilter[] filter = {new InputFilter.LengthFilter(1)};
                        numberInput.setFilters(filter);
                        loadNumbers("Left%20Digit");
                        return;
                    } else if (typeId.equalsIgnoreCase("28")) {
                        InputFilter[] filter = {new InputFilter.LengthFilter(1)};
                        numberInput.setFilters(filter);
                        loadNumbers("Right%20Digit");
                        return;
                    } else if (typeId.equalsIgnoreCase("29")) {
                        InputFilter[] filter = {new InputFilter.LengthFilter(2)};
                        numberInput.setFilters(filter);
                        loadNumbers("Jodi");
                        return;
                    }
                } else {
                    noInternetText.setVisibility(View.VISIBLE);
                }
                swipeRefresh.setRefreshing(false);
            }
        });

        // On first show, the button state and wallet load are posted to the refresh layout's queue
        // so they run once the view is attached.
        networkConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (networkConnected) {
            noInternetText.setVisibility(View.GONE);
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    updateBidButtons();
                    fetchWalletBalance(userId);
                }
            });
        } else {
            noInternetText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        }
        // Applies the updateBidButtons rule again at tap time, so a screen left open past the open
        // time still refuses the tap. submitBids then leads to a second check against server time
        // in checkBidTime.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currDateTime = getCurrentDateTime();
                String openTime = getCurrentDate() + " " + gameOpen;
                boolean isOpen = isAfterTime(currDateTime, openTime);

                if (!isOpen) {
                    Toast.makeText(GameGaliDesawar.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    submitBids();
                }
            }
        });

        // Same device-clock rule as the submit button, applied before any input validation.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currDateTime = getCurrentDateTime();
                String openTime = getCurrentDate() + " " + gameOpen;
                boolean isOpen = isAfterTime(currDateTime, openTime);

                if (!isOpen) {
                    Toast.makeText(GameGaliDesawar.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    addBid();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(Menus.wallet, menu);

        // Get the menu item
        MenuItem item = menu.findItem(Ids.walletItem);
        item.setVisible(true);
        // A custom action view does not trigger onOptionsItemSelected by itself, so its clicks are
        // forwarded by hand below.
        View actionView = item.getActionView();

        // Find the TextView in the custom layout
        balanceBadge = actionView.findViewById(Ids.walletBadge);
        // Applies a balance that may already have arrived before the menu existed.
        updateBalanceBadge();
        // Set a click listener for the whole action view
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle the click event for the menu item
                onOptionsItemSelected(item);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home button returns to the game type screen
        switch (item.getItemId()) {
            // Only the home button is handled; it opens the type screen with the game extras and
            // then still falls through to the default handling.
            case android.R.id.home:
                Intent intent = new Intent(GameGaliDesawar.this, GameType3.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameTitle", gameTitle);
                intent.putExtra("gameOpen", gameOpen);
                intent.putExtra("gameClose", gameClose);

                startActivity(intent);
                overridePendingTransition(Anims.transitionEnter, Anims.transitionExit);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A value of 0 means automatic time is off and the device clock, which the open-time
            // checks here read, can be set by hand; a new AutoTimeDialog is created on each resume
            // while it stays off. A missing setting is ignored.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new AutoTimeDialog(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    /**
     * Always one fraction digit with a dot separator regardless of device locale, so 70 becomes
     * "70.0" and 12.34 becomes "12.3"; a negative amount keeps its minus sign.
     */
    public String formatPoints(double amount) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("##0.0", symbols);
            return df.format(amount);
        } catch (NumberFormatException e) {
            return "" + amount; // fallback
        }
    }
}
