/*
 * An Android screen where the user picks a half or full set of two-digit bid entries, puts the
 * same points on each, checks the total against the wallet balance and posts the whole set to the
 * server in one request. The radio buttons fill generatedBids through loadBidTypes. Add Bid runs
 * validateBid, which copies every generated entry into bids with the typed points. Submit runs
 * submitBids, then showConfirmDialog, then checkBidTime, then placeBid. Bidding counts as open
 * only while today's open time is still ahead: the device clock gates the buttons, and the
 * server's date and time are checked again just before posting. The wallet balance is fetched with
 * Volley on create, on pull-to-refresh and after each post, and is shown in the balance text and
 * in the toolbar's wallet action view.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdeNo.R;
import app.network.NetworkUtils;
import app.network.ResponseParser;
import app.list.adapter.Item;
import app.list.adapter.OnItemClickListener;
import app.list.adapter.SimpleAdapter;
import app.list.adapter.TextAdapter;
import app.ui.search.SearchItem;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.ixdeNo.core0level.dontcheck.AutoTimeDialog;
import com.ixdeNo.core2level.type.GameType1;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both of its adapters. Its state is held in fields shared by the
 * Volley callbacks and the click handlers, and Volley delivers its callbacks on the main thread.
 */
public class GameRBracket extends AppCompatActivity implements OnItemClickListener {
    /**
     * Raw avail_amount text from the last wallet reply, with a literal "null" turned into "".
     * submitBids parses this string rather than walletBalance, so an empty or unparsable value
     * counts as zero there.
     */
    String availAmount = "";
    /**
     * Parsed balance. It keeps its previous value when the reply text does not parse, and it feeds
     * the toolbar view and the confirm dialog.
     */
    double walletBalance = 0;
    /**
     * Assigned only in onCreateOptionsMenu, so it can still be null when a wallet reply arrives;
     * updateWalletView checks for that.
     */
    TextView walletView;
    boolean isConnected;
    SwipeRefreshLayout swipeRefresh;
    ImageView gameIcon;
    String userId, fullName, userName, mobile, email, referralCode, profileImage;
    String gameId = "", gameTitle = "", openTime = "", closeTime = "";
    /**
     * betType starts as "half", so a refresh for type "5" loads the half set before any radio is
     * tapped. selectedTime is passed as each bid's third part and to checkBidTime.
     */
    String typeId = "", typeTitle = "", typeIcon = "", betType = "half", selectedTime = "";
    TextView noInternetText, bidTypeHeader, dateText, balanceText;
    Button addBidButton, submitButton;
    LinearLayout tableLayout, bidFormLayout, bidListContainer;
    RadioButton halfRadio, fullRadio;
    EditText pointsInput;
    RecyclerView bidList, bidTypeList;
    /**
     * The digit entries for the chosen half or full set; loadBidTypes rebuilds it and showBidList
     * copies it into bids.
     */
    List<Item> generatedBids = new ArrayList<>();
    SimpleAdapter bidAdapter;
    ProgressBar progressBar;
    JSONObject response;
    ResponseParser responseParser;
    TextAdapter bidTypeAdapter;
    /**
     * The bids that will be sent. Each Add Bid replaces it rather than appending, and every
     * replacement is followed by a new SimpleAdapter over the new list.
     */
    List<Item> bids = new ArrayList<>();
    /**
     * Computed by submitBids and read later by showConfirmDialog and by placeBid's request
     * parameters, so submitBids must run before either.
     */
    String bidArray = "", totalPoints = "";
    /**
     * Only ever reset to an empty list in this code.
     */
    private ArrayList<SearchItem> cachedItems = new ArrayList<>();

    /**
     * Parses both values as "yyyy-MM-dd HH:mm:ss" in the default locale and returns true only when
     * endTime is strictly later. Equal times, a null, or text that does not match the pattern
     * (such as a time without seconds) all give false. On the same day, start 09:30:00 and end
     * 10:00:00 gives true, so callers pass "now" first and the open time second.
     */
    public static boolean isTimeAfter(String startTime, String endTime) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatter.parse(endTime).after(formatter.parse(startTime));
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Java's DecimalFormat uses only the last grouping interval, so this groups in threes, keeps
     * at most two decimals with half-even rounding and uses default-locale symbols. Under an
     * English locale, 1234567.891 becomes "1,234,567.89" and 1500.0 becomes "1,500".
     */
    public static String formatAmount(Number number) {
        double value = number.doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat("#,##,###.##");
        return decimalFormat.format(value);
    }

    /**
     * Posts type=wallet and the user id, then updates availAmount, walletBalance, the balance text
     * and the toolbar view from avail_amount. The reply must be a JSON object carrying that key.
     * Without it nothing changes, including the refresh indicator, and a JSON parse error is only
     * printed.
     */
    private void loadWalletBalance(final String userId) {
        final Request<String> request =
                new StringRequest(Request.Method.POST,
                        "https://bidding.example/api/check_avail_amount.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.has("avail_amount")) {
                                        availAmount = object.getString("avail_amount");
                                        // getString returns the text "null" for a JSON null, so
                                        // that text is treated like a missing value.
                                        if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                                            availAmount = "";
                                        }
                                        try {
                                            walletBalance = Double.parseDouble(availAmount);
                                            balanceText.setText("Balance : ₹" + formatAmount(walletBalance));
                                        } catch (NumberFormatException nfe) {
                                            // keep the previous balance
                                        }
                                        // Stops the indicator that onCreate's first load and
                                        // pull-to-refresh start.
                                        swipeRefresh.setRefreshing(false);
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
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("type", "wallet");
                        params.put("user_id", userId);
                        return params;
                    }
                };

        // retry() rethrows at once, so a timeout or network failure reaches the error listener on
        // the first attempt and is never resent.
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
        // A new request queue is created for each call.
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    /**
     * Builds one bid per generated entry, each made from that entry's subtitle followed by the
     * typed points and the date. It replaces any earlier bids rather than adding to them, so ten
     * generated entries give ten bids with the same points. The list becomes visible here, and
     * onItemClick hides it again once it is empty.
     */
    private void showBidList(String points, String date) {
        bids = new ArrayList<>();
        bidAdapter = new SimpleAdapter(this, bids, this);
        bidList.setAdapter(bidAdapter);
        for (Item item : generatedBids) {
            bids.add(new Item(item.getSubtitle(), points, date));
        }
        bidAdapter = new SimpleAdapter(this, bids, this); // Update adapter
        bidList.setAdapter(bidAdapter);
        bidList.setVisibility(View.VISIBLE);
        bidListContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the given button behind the progress bar and posts the whole bid set built by
     * submitBids; the listeners below show the button again. When error is "false", the server's
     * bid_error is toasted (or msg when bid_error is empty) and the activity restarts itself. Any
     * other error value only toasts msg. The wallet is reloaded in every outcome.
     */
    private void placeBid(final Button button, final ProgressBar progressBar) {
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Uri.Builder builder = Uri.parse("https://bidding.example/api/multibid_game.php").buildUpon();
        builder.appendQueryParameter("type", "start");
        builder.appendQueryParameter("u_id", userId);
        builder.appendQueryParameter("g_id", gameId);
        builder.appendQueryParameter("from_time", this.openTime);
        builder.appendQueryParameter("to_time", this.closeTime);
        builder.appendQueryParameter("game_name", this.gameTitle);
        builder.appendQueryParameter("sub_game", this.typeTitle);
        builder.appendQueryParameter("bid_array", this.bidArray);
        final Request<String> request =
                new StringRequest(Request.Method.POST,
                        "https://bidding.example/api/multibid_game.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                responseParser = new ResponseParser(result);
                                response = responseParser.parse();
                                try {
                                    button.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    // getString throws JSONException when a key is absent, so a
                                    // reply missing error, bid_error or msg skips the restart and
                                    // only reloads the wallet in the catch below.
                                    if (response.getString("error").equals("false")) {
                                        if (!response.getString("bid_error").isEmpty()) {
                                            Toast.makeText(GameRBracket.this, response.getString("bid_error"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(GameRBracket.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                        // Starting the same intent and finishing makes a fresh
                                        // instance, which comes back with an empty bid list and an
                                        // empty points field.
                                        Intent intent = getIntent();
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(GameRBracket.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                    loadWalletBalance(userId);
                                } catch (JSONException e) {
                                    loadWalletBalance(userId);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                button.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                loadWalletBalance(userId);
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("type", "start");
                        params.put("u_id", userId);
                        params.put("g_id", gameId);
                        params.put("from_time", openTime);
                        params.put("to_time", closeTime);
                        params.put("game_name", gameTitle);
                        params.put("sub_game", typeTitle);
                        params.put("bid_array", bidArray);
                        return params;
                    }
                };
        // As with the wallet request, retry() rethrows, so a failed post is reported once and
        // never resent.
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
     * Adds up each bid's subtitle as a number, skips empty or non-numeric ones, and returns Java's
     * text for a double. Subtitles "10", "20", "" and "abc" give "30.0"; an empty list gives
     * "0.0".
     */
    private String sumBidPoints() {
        double sum = 0;
        for (Item item : bids) {
            if (!item.getSubtitle().isEmpty()) {
                try {
                    sum = sum + Double.parseDouble(item.getSubtitle());
                } catch (NumberFormatException nfe) {
                    // This will Skip this item
                }
            }
        }
        return "" + sum;
    }

    /**
     * Joins each bid as title-subtitle-extra followed by "|", keeping the trailing separator. Bids
     * ("05","10","x") and ("16","10","x") give "05-10-x|16-10-x|"; an empty list gives "".
     */
    private String buildBidString() {
        StringBuilder data = new StringBuilder();
        for (Item item : bids) {
            data.append(item.getTitle()).append("-").append(item.getSubtitle()).append("-").append(item.getExtra()).append("|");
        }
        if (!bids.isEmpty()) {
            return "" + data;
        }
        return "";
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside it. Ok opens MainActivity with
     * the fade animation without finishing this screen. checkBidTime also shows it on a failed or
     * unreadable server-time reply.
     */
    private void showBidClosedDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(GameRBracket.this, R.style.MyAlertAlertDialogTheme);
        alert.setTitle("App Alert!").setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i = new Intent(GameRBracket.this, MainActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }).setCancelable(false).show();
    }

    /**
     * Posting to the view defers the request until the view has handled its pending work, and
     * nothing is requested for a disabled or non-focusable field. SHOW_IMPLICIT lets the system
     * decline if the user did not ask for input directly.
     */
    private void showKeyboard(final EditText editText) {
        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imgr = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Uses the device clock. When today's open time is not later than now, both buttons are
     * disabled, restyled and labelled "Bidding Closed"; otherwise they are enabled and restored.
     * It runs on create, on refresh and on each radio change. The click handlers repeat the same
     * check because the screen may stay open past the open time.
     */
    private void updateBidButtons() {
        if (!isTimeAfter(getNow(), getToday() + " " + this.openTime)) { // bidding stays open until today's open time
            addBidButton.setEnabled(false);
            submitButton.setEnabled(false);
            addBidButton.setBackground(getResources().getDrawable(R.drawable.rbutton_deativate));
            submitButton.setBackground(getResources().getDrawable(R.drawable.rbutton_deativate));
            addBidButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            addBidButton.setEnabled(true);
            submitButton.setEnabled(true);
            addBidButton.setText("Add Bid");
            submitButton.setText("Submit Bid");
            addBidButton.setBackground(getResources().getDrawable(R.drawable.rbutton_background));
            submitButton.setBackground(getResources().getDrawable(R.drawable.rbutton_background));
        }
    }

    /**
     * Device date in the default locale's "yyyy-MM-dd" form, joined with openTime to build the
     * cutoff that isTimeAfter compares.
     */
    private String getToday() {
        //get current date
        String today;
        Date date = new Date();
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
        today = form.format(date);
        return today;
    }

    /**
     * Device date and time in the same pattern isTimeAfter parses. A wrong device clock shifts
     * every button check, and onResume prompts when automatic time is off.
     */
    private String getNow() {
        //get current date/time
        String today;
        Date date = new Date();
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        today = form.format(date);
        return today;
    }



    /**
     * Rebuilds generatedBids from a fixed set of ten entries for "half" or "full", matched without
     * regard to case. Any other type leaves it empty, yet the header and grid are still shown. The
     * new list gets a new TextAdapter, whose clicks also reach onItemClick.
     */
    private void loadBidTypes(String type) {
        generatedBids = new ArrayList<>();
        if (type.equalsIgnoreCase("half")) {
            generatedBids.add(new Item("05", "half"));
            generatedBids.add(new Item("16", "half"));
            generatedBids.add(new Item("27", "half"));
            generatedBids.add(new Item("38", "half"));
            generatedBids.add(new Item("49", "half"));
            generatedBids.add(new Item("50", "half"));
            generatedBids.add(new Item("61", "half"));
            generatedBids.add(new Item("72", "half"));
            generatedBids.add(new Item("83", "half"));
            generatedBids.add(new Item("94", "half"));
        } else if (type.equalsIgnoreCase("full")) {
            generatedBids.add(new Item("00", "full"));
            generatedBids.add(new Item("11", "full"));
            generatedBids.add(new Item("22", "full"));
            generatedBids.add(new Item("33", "full"));
            generatedBids.add(new Item("44", "full"));
            generatedBids.add(new Item("55", "full"));
            generatedBids.add(new Item("66", "full"));
            generatedBids.add(new Item("77", "full"));
            generatedBids.add(new Item("88", "full"));
            generatedBids.add(new Item("99", "full"));
        }
        bidTypeHeader.setVisibility(View.VISIBLE);
        bidTypeList.setVisibility(View.VISIBLE);
        bidTypeAdapter = new TextAdapter(this, generatedBids, this); // Update adapter
        bidTypeList.setAdapter(bidTypeAdapter);
    }

    /**
     * Reads the minimum from the orgDetails preference point_minimum, defaulting to "10". Blank or
     * non-numeric points count as 0, and an unparsable minimum also counts as 0. With the default
     * minimum, "5" is refused, "10" passes because only p < min is rejected, and an empty field is
     * refused. An empty entry list is reported before the minimum is checked.
     */
    private void validateBid() {
        SharedPreferences prefOrgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String minimumPoints = prefOrgDetails.getString("point_minimum", "10");
        final String date = selectedTime, type = "" + generatedBids.size();
        String points = pointsInput.getText().toString().trim();
        double p = 0.0d;
        try {
            p = Double.parseDouble(points) * 1.0d;
        } catch (NumberFormatException nfe) {
            // This will Skip this item
        }
        double min = 0.0d;
        try {
            min = Double.parseDouble(minimumPoints);
        } catch (NumberFormatException nfe) {
            // This will Skip this item
        }
        if (generatedBids.size() == 0) {
            Toast.makeText(GameRBracket.this, "Select Bid Type", Toast.LENGTH_SHORT).show();
        } else if (p < min) {
            Toast.makeText(GameRBracket.this, "Points should be greater than " + minimumPoints, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else {
            hideKeyboard(pointsInput);
            // A spinner that cannot be cancelled is shown for one second on the main thread. The
            // runnable that dismisses it also builds the bid list.
            final Handler handler = new Handler(Looper.getMainLooper());
            final ProgressDialog dialog = new ProgressDialog(GameRBracket.this, R.style.MyProgressAlertDialogTheme);
            dialog.setMessage(getString(R.string.progress_generating_bid));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    showBidList(points, date);
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Recomputes bidArray and totalPoints for later use, then prices the set as point_price
     * (default "1") times the point sum and compares that with availAmount. With ten bids of 10
     * points and price "1", a balance of "80" gives "Low points in wallet!", while "100" opens the
     * confirm dialog because only a strictly larger total is refused. An empty bid list is
     * reported first. With an empty or unreadable availAmount, any positive total is refused.
     */
    private void submitBids() {
        bidArray = "";
        totalPoints = "";
        bidArray = buildBidString();
        totalPoints = sumBidPoints();  //total bids in one place
        SharedPreferences prefOrgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        double totalPrice = 0.0d;
        String pricePoint = prefOrgDetails.getString("point_price", "1");
        double price = 0.0d;
        try {
            price = Double.parseDouble(totalPoints);
        } catch (NumberFormatException nfe) {
            // This will Skip this item
        }
        try {
            totalPrice = Double.parseDouble(pricePoint) * price;
        } catch (NumberFormatException nfe) {
            // This will Skip this item
        }
        double avail = 0.0d;
        try {
            avail = Double.parseDouble(availAmount);
        } catch (NumberFormatException nfe) {
            // This will Skip this item
        }
        if (bids.size() == 0) {
            Toast.makeText(GameRBracket.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (totalPrice > avail) {
            Toast.makeText(GameRBracket.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Hides the toolbar wallet view for a zero balance and shows the formatted balance otherwise.
     * It does nothing until onCreateOptionsMenu has set the view, so that method calls it again.
     */
    private void updateWalletView() {
        if (walletView != null) {
            if (walletBalance == 0) {
                if (walletView.getVisibility() == View.GONE) {
                    return;
                } else {
                    walletView.setVisibility(View.GONE);
                }
            } else {
                walletView.setText(formatAmount(walletBalance));
                if (walletView.getVisibility() == View.VISIBLE) {
                    return;
                } else {
                    walletView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Asks the server for its current date and time with an empty POST and compares them with the
     * open time on the server's date; the device clock plays no part here. If the open time is
     * still ahead the bid is placed. Otherwise, and on any JSON or network failure, the closed
     * dialog is shown.
     */
    private void checkBidTime(final String time) {

        // placeBid reuses these same two views and shows the button again when its reply arrives.
        // If the reply lacks date or time, or the closed dialog is shown, this method resets
        // neither view.
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        final Request<String> request = new StringRequest(Request.Method.POST,
                "https://bidding.example/api/date_time.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.has("date") && object.has("time")) {
                                String mainDate = object.getString("date");
                                String mainTime = object.getString("time");
                                // With server date D, time "09:30:00" and openTime "10:00:00",
                                // this compares "D 09:30:00" with "D 10:00:00", which gives true
                                // and places the bid. An openTime not in HH:mm:ss form fails to
                                // parse and counts as closed.
                                String now = (mainDate + " " + mainTime).trim();
                                String day = (mainDate + " " + openTime).trim();
                                if (!isTimeAfter(now, day)) { // server time must be before today's open time
                                    showBidClosedDialog();
                                } else {
                                    placeBid(submitButton, progressBar);
                                }

                            }
                        } catch (JSONException e) {
                            showBidClosedDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showBidClosedDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // retry() rethrows, so a slow or failed reply goes straight to the error listener and the
        // closed dialog.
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
     * Shows the bid count, the priced total, the current walletBalance and the balance left after
     * the bids, each as one-decimal text from formatPoints. A wallet of 250 and a total of 100
     * show "250.0", "100.0" and "150.0". The total uses the same formula as submitBids, but the
     * balance comes from walletBalance, not availAmount.
     */
    @SuppressLint("SetTextI18n")
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(GameRBracket.this);
        dialog.setContentView(R.layout.layout_bid_confirm_jodi);
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.title);
        TextView bidQty = dialog.findViewById(R.id.bid_qty);
        TextView bidTotal = dialog.findViewById(R.id.bid_total);
        // This local TextView hides the field of the same name, so the balance below is read
        // through this.walletBalance.
        TextView walletBalance = dialog.findViewById(R.id.wallet_balance);
        TextView postedBalance = dialog.findViewById(R.id.posted_balance);
        double totalPrice = 0.0d;
        SharedPreferences prefOrgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pricePoint = prefOrgDetails.getString("point_price", "1");
        double price = 0.0d;
        try {
            price = Double.parseDouble(totalPoints);
        } catch (NumberFormatException nfe) {
            // This will Skip this item
        }
        try {
            totalPrice = Double.parseDouble(pricePoint) * price;
        } catch (NumberFormatException nfe) {
            // This will Skip this item
        }
        double availAmount2 = 0.0d;
        try {
            availAmount2 = Double.parseDouble(String.valueOf(this.walletBalance));
        } catch (NumberFormatException nfe) {
            // This will Skip this item
        }
        double postBalance = availAmount2 - totalPrice;
        // For type "5", typeTitle already reads "Jodi Digits", as set in onCreate.
        title.setText(gameTitle + " (" + typeTitle + ")"); //adding type also f jodi
        bidQty.setText("" + bids.size());
        String shortBal = formatPoints(totalPrice);
        bidTotal.setText(" " + shortBal);
        String walletBal = formatPoints(availAmount2);
        walletBalance.setText(" " + walletBal);
        String postBal = formatPoints(postBalance);
        postedBalance.setText(" " + postBal);

        // This local button belongs to the dialog; checkBidTime later works on the activity's
        // submitButton field, not on this one.
        final Button submitButton = dialog.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Confirming dismisses this dialog before the server time check, so a closed
                // window is reported in a separate dialog.
                checkBidTime(selectedTime);
            }
        });
        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Full-screen flags and a transparent window background remove the default dialog window
        // backdrop around the layout's views.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparentClr);
        dialog.show();
    }

    /**
     * Both the bid list adapter and the type grid adapter report clicks here. An entry is removed
     * from bids only while the bid list is visible, and the list and its container hide once the
     * last bid is gone.
     */
    @Override
    public void onItemClick(int position) {
        if (bidList.getVisibility() == View.VISIBLE) {
            bids.remove(position);
            bidAdapter.notifyItemRemoved(position);
            bidAdapter.notifyDataSetChanged();
            if (bids.size() == 0) {
                bidList.setVisibility(View.GONE);
                bidListContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens GameType1 with the game id, title and times instead of the default back behaviour.
     * super is not called, so this activity is not finished.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(GameRBracket.this, GameType1.class);
        i.putExtra("gameId", gameId);
        i.putExtra("gameTitle", gameTitle);
        i.putExtra("gameOpen", openTime);
        i.putExtra("gameClose", closeTime);
        startActivity(i);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Reads the session from teraSession and the game and type from the intent; without extras,
     * those fields keep their "" defaults. It wires the views, radio buttons, refresh and both
     * action buttons, and starts the first wallet load when a network is available.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_bracket);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        addBidButton = findViewById(R.id.btnAddBid);
        balanceText = findViewById(R.id.tvBalance);

        SharedPreferences prefSession = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = prefSession.getString("uId", "");
        fullName = prefSession.getString("uFullName", "");
        userName = prefSession.getString("uUserName", "");
        mobile = prefSession.getString("uMobile", "");
        email = prefSession.getString("uEmail", "");
        referralCode = prefSession.getString("uRCode", "");
        profileImage = prefSession.getString("uProfile", "");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            openTime = getIntent().getStringExtra("gameOpen");
            closeTime = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        TextView tvTitle = findViewById(R.id.title);
        // The title is set before the type "5" rename below, so the header keeps the intent's type
        // title while the confirm dialog and the sub_game parameter use "Jodi Digits".
        tvTitle.setText(gameTitle + ", " + typeTitle);
        tvTitle.setSelected(true); // Make TextView title scrollable
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (typeId.equalsIgnoreCase("5")) { // jodi bids are sent and confirmed as "Jodi Digits"
            typeTitle = "Jodi Digits";
        }
        // Get the current date.
        Date c = Calendar.getInstance().getTime();
        // Format the date
        SimpleDateFormat df = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        // For display only, in the default locale; the bid cutoffs use getToday and getNow
        // instead.
        String formattedDate = df.format(c);
        bidTypeHeader = findViewById(R.id.bt_header);
        dateText = findViewById(R.id.tvDate);
        dateText.setText(formattedDate);
        gameIcon = findViewById(R.id.ivGameIcon);
        tableLayout = findViewById(R.id.tlBidActions);
        halfRadio = findViewById(R.id.rb_h);
        fullRadio = findViewById(R.id.rb_f);
        bidFormLayout = findViewById(R.id.bidForm);
        bidListContainer = findViewById(R.id.bidListContainer);
        bidList = findViewById(R.id.bid_recycler_view);
        bidList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Init bids data and adapter
        bids = new ArrayList<>();
        bidAdapter = new SimpleAdapter(this, bids, this);
        bidList.setAdapter(bidAdapter);
        if (!typeIcon.isEmpty()) {
            // typeIcon is parsed as a drawable resource id, so it must hold the integer text of a
            // resource.
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else {
            gameIcon.setVisibility(View.GONE);
        }
        // Either radio clears the current bids and hides their list before regenerating entries
        // for the new set, so no bids from one set remain after switching to the other.
        halfRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                halfRadio.setChecked(true);
                fullRadio.setChecked(false);
                betType = "half";
                bids = new ArrayList<>();
                bidAdapter = new SimpleAdapter(GameRBracket.this, bids, GameRBracket.this);
                bidList.setAdapter(bidAdapter); // Update adapter
                bidList.setVisibility(View.GONE);
                bidListContainer.setVisibility(View.GONE);
                // Update the bid button
                updateBidButtons();
                loadBidTypes(betType);
            }
        });
        fullRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                halfRadio.setChecked(false);
                fullRadio.setChecked(true);
                betType = "full";
                //reset bids
                bids = new ArrayList<>();
                bidAdapter = new SimpleAdapter(GameRBracket.this, bids, GameRBracket.this);
                bidList.setAdapter(bidAdapter); // Update adapter
                bidList.setVisibility(View.GONE);
                bidListContainer.setVisibility(View.GONE);
                // Update the bid button
                updateBidButtons();
                loadBidTypes(betType);
            }
        });

        submitButton = findViewById(R.id.btnSubmitBid);
        progressBar = findViewById(R.id.progress);
        swipeRefresh = findViewById(R.id.swipeRbracket);
        noInternetText = findViewById(R.id.noInternetTextRbracket);

        // refresh scheme colors
        swipeRefresh.setColorSchemeColors(
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.CYAN
        );

        bidTypeList = findViewById(R.id.gridBidsList);
        // Lays the entry grid out as a single non-wrapping row with centred items.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.NOWRAP);
        layoutManager.setAlignItems(AlignItems.CENTER);
        bidTypeList.setLayoutManager(layoutManager);
        // Starts empty, so Add Bid reports "Select Bid Type" until a radio tap or a type "5" load
        // fills it.
        generatedBids = new ArrayList<>();

        // Show the keyboard when the points input is touched
        pointsInput = findViewById(R.id.pointsInput);
        // Returning false lets the touch continue to the field, so normal focus and cursor
        // handling still follow the keyboard request.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showKeyboard(pointsInput);
                return false;
            }
        });

        // Offline, the no-internet text is shown and the indicator is stopped at once. Online, the
        // buttons and wallet are refreshed and, for type "5", the entries for the current betType
        // are rebuilt.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // check the internet
                isConnected = NetworkUtils.isNetworkAvailable(getBaseContext()); // true when a connection is available
                if (!isConnected) {
                    noInternetText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    noInternetText.setVisibility(View.GONE);
                    updateBidButtons();
                    loadWalletBalance(userId);
                    bidTypeList.setVisibility(View.VISIBLE);
                    tableLayout.setVisibility(View.VISIBLE);
                    if(typeId.equalsIgnoreCase("5")) {
                        cachedItems = new ArrayList<>();
                        loadBidTypes(betType);
                    }
                }
            }
        });

        isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!isConnected) {
            noInternetText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            noInternetText.setVisibility(View.GONE);
            // Posted so it runs once the layout is attached, which lets setRefreshing(true) show
            // the indicator; the wallet reply stops it. The request is only queued here and its
            // reply is delivered later on the main thread, so the order of these two calls does
            // not matter.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    updateBidButtons();
                    loadWalletBalance(userId);
                    swipeRefresh.setRefreshing(true);
                    bidTypeList.setVisibility(View.VISIBLE);
                    tableLayout.setVisibility(View.VISIBLE);
                    if(typeId.equalsIgnoreCase("5")) {
                        cachedItems = new ArrayList<>();
                        loadBidTypes(betType);
                    }
                }
            });
        }

        // The device-clock check is repeated at click time, so a screen left open past the open
        // time cannot add bids.
        addBidButton.setOnClickListener(new View.OnClickListener() {  //validate user selction from grid
            @Override
            public void onClick(View v) {
                if (!isTimeAfter(getNow(), getToday() + " " + openTime)) { // bidding stays open until today's open time
                    Toast.makeText(GameRBracket.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    validateBid();
                }
            }
        });

        // Same device-clock check; submitBids then leads to a second check against the server time
        // in checkBidTime.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTimeAfter(getNow(), getToday() + " " + openTime)) { // bidding stays open until today's open time
                    Toast.makeText(GameRBracket.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    submitBids();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_type_actions, menu);
        // The action view is looked up here, so updateWalletView runs at once in case a balance
        // arrived before the menu existed.
        MenuItem menuItem = menu.findItem(R.id.action_wallet);
        menuItem.setVisible(true);
        View view = menuItem.getActionView();
        walletView = view.findViewById(R.id.wallet);
        updateWalletView();
        // A custom action view does not pass its clicks to the menu item, so the click is routed
        // to onOptionsItemSelected by hand, where only the home id gets special handling.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    /**
     * Home goes to GameType1 with the same extras as onBackPressed, and the call still falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Intent i = new Intent(GameRBracket.this, GameType1.class);
            i.putExtra("gameId", gameId);
            i.putExtra("gameTitle", gameTitle);
            i.putExtra("gameOpen", openTime);
            i.putExtra("gameClose", closeTime);
            startActivity(i);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When automatic date and time is off, an AutoTimeDialog is constructed for this activity,
        // since the bid buttons read the device clock; a missing setting is ignored.
        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0)
                new AutoTimeDialog(this);
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    protected void hideKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Locale.US symbols always give a "." decimal point. The pattern has no grouping and keeps one
     * decimal with half-even rounding, so 1234.56 gives "1234.6" and -50 gives "-50.0".
     */
    public String formatPoints(double amount) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat decim = new DecimalFormat("##0.0", symbols);
            return decim.format(amount);
        } catch (NumberFormatException nfe) {
            return "" + amount;
        }
    }
}
