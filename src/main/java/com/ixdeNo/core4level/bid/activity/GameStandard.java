/*
 * Runs one bidding screen: the user picks an open or close session, builds a list of candidate
 * numbers, gives them a points value and submits them after a wallet check. For type id "2" the
 * candidates are server numbers filtered by odd or even; for the pana modes they come from
 * built-in three-digit tables keyed by the digit typed in. validateBids copies the candidates into
 * selectedBids with the points and session after a one-second spinner. The submit path runs
 * checkWalletAndConfirm, which fills the bidArray and pointsTotal fields, then showConfirmDialog
 * and checkServerTime, which reads those fields before submitBid posts them. The time gates
 * compare the current time with today's open or close time through isDateTimeAfter, and the wallet
 * balance is fetched on start, on refresh and after each submission.
 */
package com.ixdeNo.core4level.bid.activity;

import android.annotation.SuppressLint;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.core.AnimRes;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.MenuRes;
import app.core.StringIds;
import app.core.ThemeIds;
import app.network.NetworkUtils;
import app.network.ResponseParser;
import app.list.adapter.DetailAdapter;
import app.list.adapter.Item;
import app.list.adapter.OnItemClickListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that both the candidate adapter (TextAdapter) and the
 * selected-bid adapter (DetailAdapter) send taps to onItemClick, since each adapter is built with
 * this activity as its listener.
 */
public class GameStandard extends AppCompatActivity implements OnItemClickListener {

    /**
     * Container layouts whose visibility is chosen by typeId in the loaders in onCreate:
     * bidTypeLayout (odd/even) is shown for "2", while doublePanaLayout and triplePanaLayout are
     * shown for "11".
     */
    LinearLayout bidTypeLayout, digitsLayout, doublePanaLayout, triplePanaLayout, extraLayout, bidOptionsLayout, selectedBidsLayout;
    RadioButton oddRadio, evenRadio, openRadio, closeRadio, singlePanaRadio, doublePanaRadio, triplePanaRadio;
    EditText digitsInput, pointsInput;
    Button submitButton, addBidButton;
    ImageView gameImage;

    TextView dateView, noInternetView, countText, balanceText;

    SwipeRefreshLayout swipeRefresh;
    JSONObject responseJson;
    ResponseParser responseParser;
    ProgressBar progressBar;
    TextView menuBalanceView;
    RecyclerView bidsRecycler;
    TextAdapter bidsAdapter;
    /**
     * Result of the most recent network check, taken once in onCreate and again on each
     * pull-to-refresh.
     */
    boolean connected;
    /**
     * Parsed wallet value. It changes only when the server's amount parses, and updateBalanceView
     * hides the toolbar balance while it is exactly 0.
     */
    double walletBalance = 0.0;
    /**
     * walletAmount keeps the server's raw string, set to "" when the server sends null;
     * checkWalletAndConfirm parses it and counts an unparseable value as 0. The game fields come
     * from intent extras and are passed back to GameType1 on back or up navigation.
     */
    String walletAmount = "", gameId = "", gameTitle = "", openTime = "", closeTime = "";
    /**
     * User fields are read from the "teraSession" preferences. typeId picks the layout and the
     * number source, subGame is shown in the title and dialog and sent with the bid, and typeIcon
     * holds a drawable resource id as text.
     */
    String userId, fullName, userName, mobile, email, referralCode, profile, typeId = "", subGame = "", typeIcon = "";
    /**
     * Current candidate mode: "odd" or "even" for the type "2" number list, or "sp", "dp" and "tp"
     * for the three pana tables; generateBids and filterNumbersByParity branch on it.
     */
    String bidMode = "odd";
    /**
     * Candidate numbers for the current mode. generateBids and filterNumbersByParity replace it
     * with a new list instead of clearing it, so each adapter that shows it is re-created
     * afterwards.
     */
    List<Item> bids = new ArrayList<>();
    RecyclerView selectedBidsRecycler;
    DetailAdapter selectedAdapter;
    /**
     * Raw numbers from the number master request. The loaders reset it before each fetch, because
     * loadNumberMaster only appends.
     */
    private ArrayList<SearchItem> numbers = new ArrayList<>();
    /**
     * Session, "open" or "close". It picks which of openTime and closeTime the gates compare
     * against, and it is stored as the third field of every selected bid.
     */
    String bidType = "open";
    /**
     * Bids that have points assigned, which are what gets submitted. Changing any radio option
     * replaces this list with an empty one, so a new selection starts from nothing.
     */
    List<Item> selectedBids = new ArrayList<>();
    /**
     * Filled by checkWalletAndConfirm and read later by showConfirmDialog and submitBid, so those
     * two must run after it on the same selection.
     */
    String bidArray = "", pointsTotal = "";


    /**
     * Both strings must follow yyyy-MM-dd HH:mm:ss. Callers pass the current time first, so a true
     * result means the scheduled time is still ahead: with 14:30:00 now and 15:00:00 scheduled on
     * the same day it returns true, and at 15:00:00 or later it returns false because after() is
     * strict.
     */
    public static boolean isDateTimeAfter(String dateTime1, String dateTime2) {
        try {
            /** SimpleDateFormat for parsing dates in "yyyy-MM-dd HH:mm:ss" format. */
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            /** date1 is parsed from dateTime2 */
            Date date1 = sdf.parse(dateTime2);

            /** date2 is parsed from dateTime1 */
            Date date2 = sdf.parse(dateTime1);

            /** true if dateTime2 is later than dateTime1 */
            return date1.after(date2);
        } catch (Exception e) {
            // Unparseable input counts as not after
            return false;
        }
    }

    /**
     * Checks the candidate list and the points value before building the selected list. The
     * minimum comes from the "orgDetails" preferences key "point_minimum" and defaults to "10".
     * For example, points 5 against a minimum of 10 shows the error toast, while 20 goes on to
     * showSelectedBids. Empty or non-numeric points text counts as 0.
     */
    private void validateBids() {


        SharedPreferences sp = getSharedPreferences("orgDetails", MODE_PRIVATE);

        String minPoints = sp.getString("point_minimum", "10");
        // Copied into locals here because the delayed runnable below reads them a second later,
        // after the user may have changed the session or the points field.
        String type = bidType;
        String bidsCount = bids.size() + "";
        String points = pointsInput.getText().toString().trim();


        double pointsCount = 0.0;

        double totalAmount = 0.0;

        double minimumPoints = 0.0;

        try {
            // A failed parse leaves pointsCount at 0.0, so a blank field fails the minimum check
            // unless the minimum is also 0 or less.
            pointsCount = Double.parseDouble(points);
        } catch (NumberFormatException ignored) {
        }

        // The minimum is compared with the points entered for each bid, not with points times the
        // number of candidates.
        totalAmount = pointsCount * 1.0;


        try {
            // An unreadable stored minimum falls back to 0.0, which lets any non-negative points
            // value pass.
            minimumPoints = Double.parseDouble(minPoints);
        } catch (NumberFormatException ignored) {
        }


        // No candidates means the user has not chosen a mode or typed a digit that matches a table
        // entry, so nothing can be assigned points.
        if (bids.size() == 0) {
            Toast.makeText(GameStandard.this, "Select Bid Type", Toast.LENGTH_SHORT).show();


        } else {

            // minimum points validation

            if (totalAmount < minimumPoints) {
                Toast.makeText(GameStandard.this, "Points should be greater than " + minPoints, Toast.LENGTH_SHORT).show();
                // Puts the cursor back in the points field so the user can correct the value at
                // once.
                pointsInput.setCursorVisible(true);
                pointsInput.requestFocus();


            } else {

                // Closes the keyboard before the spinner so the progress dialog is not hidden
                // behind it.
                hideKeyboard(pointsInput);
                // A main-looper handler so the delayed runnable touches the views on the UI
                // thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                final ProgressDialog progressDialog = new ProgressDialog(GameStandard.this, ThemeIds.progressDialogTheme);
                progressDialog.setMessage(getString(StringIds.progressMessage));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the user cannot start another action during the one-second
                // wait.
                progressDialog.setCancelable(false);
                progressDialog.show();

                // After 1000 ms the spinner closes and showSelectedBids builds the selected list
                // from whatever bids holds at that moment.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        progressDialog.dismiss();

                        showSelectedBids(points, type);

                    }
                }, 1000);

            }
        }


    }


    /**
     * Gate before the confirmation dialog. It sums the selected points, multiplies by the
     * "point_price" preference (default "1") and compares the result with the wallet. For example,
     * three bids of 20 points at price 1 give a total of 60, which is refused against a wallet of
     * "50" and accepted against "100".
     */
    private void checkWalletAndConfirm() {

        // Both fields are cleared and rebuilt from the current selectedBids so the dialog and the
        // submission never use an older selection.
        bidArray = "";
        pointsTotal = "";

        bidArray = buildBidArray();
        pointsTotal = sumPoints();

        SharedPreferences sp = getSharedPreferences("orgDetails", MODE_PRIVATE);

        String pointPrice = sp.getString("point_price", "1");

        // This local pointsTotal hides the String field of the same name, which is why the parse
        // below reads this.pointsTotal.
        double pointsTotal = 0.0;
        double pricePoint = 0.0;

        double total = 0.0;
        double wallet = 0.0;

        try {
            pointsTotal = Double.parseDouble(this.pointsTotal);
        } catch (NumberFormatException ignored) {
        }

        try {
            pricePoint = Double.parseDouble(pointPrice);
        } catch (NumberFormatException ignored) {
        }

        // The cost is the price per point times the total points; sumPoints has already summed the
        // points across every selected bid.
        total = (pricePoint * pointsTotal);


        try {
            // Uses the raw walletAmount string; if the wallet fetch has not finished it is still
            // "", so wallet stays 0 and any positive total is refused.
            wallet = Double.parseDouble(walletAmount);
        } catch (NumberFormatException ignored) {
        }

        // The empty-list check runs first, so an empty selection reports "No Bid Added" even when
        // the wallet is also low.
        if (selectedBids.size() == 0) {
            Toast.makeText(GameStandard.this, "No Bid Added", Toast.LENGTH_SHORT).show();

        } else if (total > wallet) {
            Toast.makeText(GameStandard.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();

        } else {
            showConfirmDialog();
        }

    }

    /**
     * Syncs the toolbar balance view with walletBalance. The null check is needed because the
     * wallet response can arrive before onCreateOptionsMenu has found the view;
     * onCreateOptionsMenu calls this again once the view exists.
     */
    private void updateBalanceView() {
        if (menuBalanceView != null) {
            if (walletBalance == 0) {
                if (menuBalanceView.getVisibility() != View.GONE) {
                    menuBalanceView.setVisibility(View.GONE);
                }
            } else {
                // formatAmount gives up to two decimals, for example 250.5 shows as "250.5" and
                // 100 as "100".
                menuBalanceView.setText(formatAmount(walletBalance));
                if (menuBalanceView.getVisibility() != View.VISIBLE) {
                    menuBalanceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Receives taps from both adapters. The removal only runs while the selected-bids list is
     * showing, and the position is used as an index into selectedBids.
     */
    @Override
    public void onItemClick(int position) {

        // Remove the item from the adapter
        if (selectedBidsRecycler.getVisibility() == View.VISIBLE) {
            // The item is removed from the list before the adapter is notified, so the adapter
            // redraws from the shortened list.
            selectedBids.remove(position);
            selectedAdapter.notifyItemRemoved(position);
            selectedAdapter.notifyDataSetChanged();
            // When the last selected bid is removed, the list and its container are hidden
            // together, the same state as after a radio change.
            if (selectedBids.size() == 0) {
                selectedBidsRecycler.setVisibility(View.GONE);
                selectedBidsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the single pana table: 120 entries, each with a three-digit title keyed by one digit
     * in the subtitle, twelve titles for each digit 0 to 9. The list is rebuilt on every call and
     * only used for the lookup in addSinglePanaBids.
     */
    private void generateSinglePanaBids(String inputNumber) {
        List<Item> options = new ArrayList<>();
        options.add(new Item("128", "1", "sp"));
        options.add(new Item("137", "1", "sp"));
        options.add(new Item("146", "1", "sp"));
        options.add(new Item("236", "1", "sp"));
        options.add(new Item("245", "1", "sp"));
        options.add(new Item("290", "1", "sp"));
        options.add(new Item("380", "1", "sp"));
        options.add(new Item("470", "1", "sp"));
        options.add(new Item("489", "1", "sp"));
        options.add(new Item("560", "1", "sp"));
        options.add(new Item("579", "1", "sp"));
        options.add(new Item("678", "1", "sp"));
        options.add(new Item("129", "2", "sp"));
        options.add(new Item("138", "2", "sp"));
        options.add(new Item("147", "2", "sp"));
        options.add(new Item("156", "2", "sp"));
        options.add(new Item("237", "2", "sp"));
        options.add(new Item("246", "2", "sp"));
        options.add(new Item("345", "2", "sp"));
        options.add(new Item("390", "2", "sp"));
        options.add(new Item("480", "2", "sp"));
        options.add(new Item("570", "2", "sp"));
        options.add(new Item("589", "2", "sp"));
        options.add(new Item("679", "2", "sp"));
        options.add(new Item("120", "3", "sp"));
        options.add(new Item("139", "3", "sp"));
        options.add(new Item("148", "3", "sp"));
        options.add(new Item("157", "3", "sp"));
        options.add(new Item("238", "3", "sp"));
        options.add(new Item("247", "3", "sp"));
        options.add(new Item("256", "3", "sp"));
        options.add(new Item("346", "3", "sp"));
        options.add(new Item("490", "3", "sp"));
        options.add(new Item("580", "3", "sp"));
        options.add(new Item("670", "3", "sp"));
        options.add(new Item("689", "3", "sp"));
        options.add(new Item("130", "4", "sp"));
        options.add(new Item("149", "4", "sp"));
        options.add(new Item("158", "4", "sp"));
        options.add(new Item("167", "4", "sp"));
        options.add(new Item("239", "4", "sp"));
        options.add(new Item("248", "4", "sp"));
        options.add(new Item("257", "4", "sp"));
        options.add(new Item("347", "4", "sp"));
        options.add(new Item("356", "4", "sp"));
        options.add(new Item("590", "4", "sp"));
        options.add(new Item("680", "4", "sp"));
        options.add(new Item("789", "4", "sp"));
        options.add(new Item("140", "5", "sp"));
        options.add(new Item("159", "5", "sp"));
        options.add(new Item("168", "5", "sp"));
        options.add(new Item("230", "5", "sp"));
        options.add(new Item("249", "5", "sp"));
        options.add(new Item("258", "5", "sp"));
        options.add(new Item("267", "5", "sp"));
        options.add(new Item("348", "5", "sp"));
        options.add(new Item("357", "5", "sp"));
        options.add(new Item("456", "5", "sp"));
        options.add(new Item("690", "5", "sp"));
        options.add(new Item("780", "5", "sp"));
        options.add(new Item("123", "6", "sp"));
        options.add(new Item("150", "6", "sp"));
        options.add(new Item("169", "6", "sp"));
        options.add(new Item("178", "6", "sp"));
        options.add(new Item("240", "6", "sp"));
        options.add(new Item("259", "6", "sp"));
        options.add(new Item("268", "6", "sp"));
        options.add(new Item("349", "6", "sp"));
        options.add(new Item("358", "6", "sp"));
        options.add(new Item("367", "6", "sp"));
        options.add(new Item("457", "6", "sp"));
        options.add(new Item("790", "6", "sp"));
        options.add(new Item("124", "7", "sp"));
        options.add(new Item("160", "7", "sp"));
        options.add(new Item("179", "7", "sp"));
        options.add(new Item("250", "7", "sp"));
        options.add(new Item("269", "7", "sp"));
        options.add(new Item("278", "7", "sp"));
        options.add(new Item("340", "7", "sp"));
        options.add(new Item("359", "7", "sp"));
        options.add(new Item("368", "7", "sp"));
        options.add(new Item("458", "7", "sp"));
        options.add(new Item("467", "7", "sp"));
        options.add(new Item("890", "7", "sp"));
        options.add(new Item("125", "8", "sp"));
        options.add(new Item("134", "8", "sp"));
        options.add(new Item("170", "8", "sp"));
        options.add(new Item("189", "8", "sp"));
        options.add(new Item("260", "8", "sp"));
        options.add(new Item("279", "8", "sp"));
        options.add(new Item("350", "8", "sp"));
        options.add(new Item("369", "8", "sp"));
        options.add(new Item("378", "8", "sp"));
        options.add(new Item("459", "8", "sp"));
        options.add(new Item("468", "8", "sp"));
        options.add(new Item("567", "8", "sp"));
        options.add(new Item("126", "9", "sp"));
        options.add(new Item("135", "9", "sp"));
        options.add(new Item("180", "9", "sp"));
        options.add(new Item("234", "9", "sp"));
        options.add(new Item("270", "9", "sp"));
        options.add(new Item("289", "9", "sp"));
        options.add(new Item("360", "9", "sp"));
        options.add(new Item("379", "9", "sp"));
        options.add(new Item("450", "9", "sp"));
        options.add(new Item("469", "9", "sp"));
        options.add(new Item("478", "9", "sp"));
        options.add(new Item("568", "9", "sp"));
        options.add(new Item("127", "0", "sp"));
        options.add(new Item("136", "0", "sp"));
        options.add(new Item("145", "0", "sp"));
        options.add(new Item("190", "0", "sp"));
        options.add(new Item("235", "0", "sp"));
        options.add(new Item("280", "0", "sp"));
        options.add(new Item("370", "0", "sp"));
        options.add(new Item("389", "0", "sp"));
        options.add(new Item("460", "0", "sp"));
        options.add(new Item("479", "0", "sp"));
        options.add(new Item("569", "0", "sp"));
        options.add(new Item("578", "0", "sp"));
        // Hands the typed digit to the matching step, which appends the matching titles to bids.
        addSinglePanaBids(inputNumber, options);
    }

    /**
     * Appends every table title whose subtitle equals the typed digit, ignoring case. For input
     * "1" it adds the twelve titles from "128" to "678"; input "12" or "" matches nothing, and the
     * list and count are hidden.
     */
    private void addSinglePanaBids(String digits, List<Item> options) {
        for (Item option : options) {
            if (option.getSubtitle().equalsIgnoreCase(digits)) {
                bids.add(new Item(option.getTitle(), "sp"));
            }
        }
        // A new adapter is built over bids after the appends, so the RecyclerView shows the new
        // contents.
        bidsAdapter = new TextAdapter(this, bids, this);
        bidsRecycler.setAdapter(bidsAdapter);

        // The count label and the list are shown or hidden together, based on whether any title
        // matched.
        if (bids.size() > 0) {
            countText.setVisibility(View.VISIBLE);
            bidsRecycler.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
            bidsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for its date and time before the final submit, so the session window is
     * checked against server time rather than the device clock. The submit button is hidden and
     * the progress bar shown until a branch below moves on.
     */
    private void checkServerTime(String type) {

        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bidding.example/api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String dateTimeServer;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The comparison only runs when the response has both a "date" and a "time"
                    // key.
                    if (jsonObject.has("date") && jsonObject.has("time")) {
                        String serverDate = jsonObject.getString("date");
                        String serverTime = jsonObject.getString("time");
                        dateTimeServer = serverDate + " " + serverTime;
                        dateTimeServer = dateTimeServer.trim();


                        dateTimeServer = dateTimeServer.trim();

                        String timeToCheck = "";

                        // Builds the scheduled time from the server's date plus this game's open
                        // or close time, matching the session passed in.
                        if (type.equalsIgnoreCase("open")) {
                            timeToCheck = serverDate + " " + openTime;
                            timeToCheck = timeToCheck.trim();

                        } else if (type.equalsIgnoreCase("close")) {
                            timeToCheck = serverDate + " " + closeTime;
                            timeToCheck = timeToCheck.trim();
                        }


                        // The current server time goes first, so true means the session time is
                        // still ahead. For example, server 14:30:00 against an open time of
                        // 15:00:00 leads to submitBid, while 15:10:00 shows the closed dialog.
                        boolean aboveTime = isDateTimeAfter(dateTimeServer.trim(), timeToCheck.trim());
                        String sp_bid = "";

                        if (aboveTime) {
                            sp_bid = "Above";

                        } else {
                            sp_bid = "Below";

                        }


                        if (sp_bid.equalsIgnoreCase("Above")) {
                            submitBid(submitButton, progressBar);
                        } else if (sp_bid.equalsIgnoreCase("Below")) {
                            showBidClosedDialog();

                        }
                    }


                } catch (JSONException e) {
                    showBidClosedDialog();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showBidClosedDialog();
            }
        }) {

            // The POST carries no form fields; the server's reply does not depend on the request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // retry() rethrows the error, so a failed attempt goes straight to the error listener with
        // no retries; the timeout reported is 5000000 ms.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }
        });

        // A new Volley queue is created for each call rather than shared across requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getBaseContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the summary dialog with the bid count, cost, current balance and balance after the
     * bid. It reads the pointsTotal field set by checkWalletAndConfirm, so it must only be opened
     * from that method.
     */
    @SuppressLint("SetTextI18n")
    private void showConfirmDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutRes.bidConfirmDialog);
        dialog.setCancelable(false);


        TextView titleText = dialog.findViewById(IdRes.titleText);
        TextView bidsCountText = dialog.findViewById(IdRes.bidsCountText);
        TextView bidAmountText = dialog.findViewById(IdRes.bidAmountText);
        TextView currentBalanceText = dialog.findViewById(IdRes.currentBalanceText);
        TextView afterBalanceText = dialog.findViewById(IdRes.afterBalanceText);
        Button btnCancel = dialog.findViewById(IdRes.cancelDialogButton);
        Button btnSubmit = dialog.findViewById(IdRes.submitDialogButton);

        SharedPreferences sp = getSharedPreferences("orgDetails", MODE_PRIVATE);

        // The same "point_price" default as in checkWalletAndConfirm, so the cost shown matches
        // the cost that was checked.
        String pointPrice = sp.getString("point_price", "1");

        double pointsTotal = 0.0;
        double pricePoint = 0.0;

        double total = 0.0;
        double wallet = 0.0;

        double afterTotal = 0.0;

        try {
            pointsTotal = Double.parseDouble(this.pointsTotal);
        } catch (NumberFormatException ignored) {
        }

        try {
            pricePoint = Double.parseDouble(pointPrice);
        } catch (NumberFormatException ignored) {
        }

        total = (pricePoint * pointsTotal);// total cost of the current bids


        try {
            // The dialog uses the parsed walletBalance, while checkWalletAndConfirm used the
            // walletAmount string; both come from the same wallet response.
            wallet = Double.parseDouble(walletBalance + "");
        } catch (NumberFormatException ignored) {
        }

        // For example, a wallet of 100 and a total of 60 show "40.0" as the balance after the bid.
        afterTotal = (wallet - total);


        // subGame has been changed by onCreate or by the pana radios, so this shows the current
        // mode name rather than the intent's title.
        titleText.setText(gameTitle + " (" + subGame + ")");
        bidsCountText.setText(selectedBids.size() + "");

        bidAmountText.setText(" " + formatPoints(total));
        currentBalanceText.setText(" " + formatPoints(wallet));
        afterBalanceText.setText(" " + formatPoints(afterTotal));


        // Confirming closes the dialog and starts the server-time check for the current session,
        // which then calls submitBid.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                checkServerTime(bidType);


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Fullscreen flags and the background colour must be set on the dialog window before
        // show() to take effect when it opens.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(ColorIds.dialogBackground);

        dialog.show();


    }

    /**
     * Formats with at least one decimal place and US symbols, so the separator is always a dot: 60
     * gives "60.0", 1234.56 gives "1234.6" and -10 gives "-10.0".
     */
    public String formatPoints(double value) {
        String formattedString = "0.0";

        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("##0.0", symbols);
            formattedString = df.format(value);
        } catch (NumberFormatException e) {
            return value + "";
        }
        return formattedString;
    }

    /**
     * Posts the user id with type "wallet" and stores the "avail_amount" reply in walletAmount and
     * walletBalance. On success it updates the balance label, stops the refresh spinner and
     * updates the toolbar balance.
     */
    private void fetchWalletBalance(String userId) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bidding.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("avail_amount")) {
                        walletAmount = jsonObject.getString("avail_amount");
                        // The server can send the literal text "null"; it is turned into "" so
                        // later parses fail cleanly and count as 0.
                        if (walletAmount == null || walletAmount.equalsIgnoreCase("null")) {
                            walletAmount = "";
                        }

                        try {
                            // If the amount does not parse, walletBalance keeps its previous value
                            // and the balance label is not changed.
                            walletBalance = Double.parseDouble(walletAmount);
                            balanceText.setText("Balance : " + (char) 0x20B9 + formatAmount(walletBalance));
                        } catch (NumberFormatException e) {
                        }
                        swipeRefresh.setRefreshing(false);
                        updateBalanceView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner is stopped; the balance values stay as they
                // were.
                swipeRefresh.setRefreshing(false);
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
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(getBaseContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the number list for a sub game and appends each entry's "number" to numbers. The sub
     * game is added to the URL as is, so callers pass it already encoded, for example
     * "Single%20Digits".
     */
    private void loadNumberMaster(String subGame) {

        swipeRefresh.setRefreshing(true);

        JsonArrayRequest req = new JsonArrayRequest("https://bidding.example/api/number_master.php?sub_game=" + subGame,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {

                        // An entry without a "number" key is logged and skipped, and the loop goes
                        // on with the rest.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                String title = jsonObject.getString("number");

                                numbers.add(new SearchItem(title));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        swipeRefresh.setRefreshing(false);

                        // Only type "2" uses the number list for candidates, and it is filtered at
                        // once with the current odd/even mode.
                        if (typeId.equalsIgnoreCase("2")) {

                            filterNumbersByParity(bidMode);

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
        );

        // Same no-retry behaviour as the other requests, with a reported timeout of 50000 ms.
        req.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });

        Volley.newRequestQueue(GameStandard.this).add(req);
    }

    /**
     * Enables or disables both buttons and sets their text and background using the device clock.
     * For example, with an open time of 15:00:00, at 14:30 the buttons read "Add Bid" and "Submit
     * Bid", and from 15:00 both read "Bidding Closed".
     */
    private void updateBiddingState() {

        boolean canBid = false;


        if (bidType.equalsIgnoreCase("open")) {
            canBid = isDateTimeAfter(nowDateTime(), todayDate() + " " + openTime);
        } else if (bidType.equalsIgnoreCase("close")) {
            canBid = isDateTimeAfter(nowDateTime(), todayDate() + " " + closeTime);
        } else {
            // Any other bidType leaves the buttons exactly as they are.
            return; // invalid type
        }

        if (!canBid) {
            addBidButton.setEnabled(false);
            submitButton.setEnabled(false);
            addBidButton.setBackground(getResources().getDrawable(DrawableIds.buttonDisabled));
            submitButton.setBackground(getResources().getDrawable(DrawableIds.buttonDisabled));
            addBidButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            addBidButton.setEnabled(true);
            submitButton.setEnabled(true);
            addBidButton.setText("Add Bid");
            submitButton.setText("Submit Bid");
            addBidButton.setBackground(getResources().getDrawable(DrawableIds.buttonEnabled));
            submitButton.setBackground(getResources().getDrawable(DrawableIds.buttonEnabled));
        }
    }

    /**
     * Today's date from the device clock and default time zone; it is joined with openTime or
     * closeTime to form a full date and time.
     */
    private String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * The current device time in the same pattern that isDateTimeAfter parses.
     */
    private String nowDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }


    /**
     * Shown when the server-time check fails or finds the session closed. It cannot be cancelled,
     * so Ok, which opens MainActivity, is the only way to close it.
     */
    private void showBidClosedDialog() {

        new AlertDialog.Builder(GameStandard.this, ThemeIds.alertDialogTheme)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Intent intent = new Intent(GameStandard.this, MainActivity.class);

                        startActivity(intent);
                        overridePendingTransition(AnimRes.transitionEnter, AnimRes.transitionExit);
                    }
                })


                .setCancelable(false)
                .show();


    }

    /**
     * Joins the selected bids as title-subtitle-extra entries, each ending in "|". For example,
     * one bid with subtitle "20" and extra "open" gives "X-20-open|" where X is its title. An
     * empty selection returns "".
     */
    private String buildBidArray() {
        StringBuilder bidArray = new StringBuilder();
        for (Item detail : selectedBids) {
            bidArray.append(detail.getTitle()).append("-").append(detail.getSubtitle()).append("-").append(detail.getExtra()).append("|");

        }
        if (!selectedBids.isEmpty()) {
            return bidArray + "";
        }
        return "";
    }


    /**
     * Posts the selected bids with the game, session times and sub game. On a server success
     * ("error" is "false") it shows the server's message and restarts this screen; otherwise it
     * shows the error message. Every outcome ends by fetching the wallet balance again.
     */
    private void submitBid(Button clickButton, ProgressBar progressBar) {

        // Avoid calling twice
        clickButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        String url = "https://bidding.example/api/multibid_game.php";
        Uri.Builder uri = Uri.parse(url).buildUpon();
        uri.appendQueryParameter("type", "start");
        uri.appendQueryParameter("u_id", userId);
        uri.appendQueryParameter("g_id", gameId);
        uri.appendQueryParameter("from_time", openTime);
        uri.appendQueryParameter("to_time", closeTime);
        uri.appendQueryParameter("game_name", gameTitle);
        uri.appendQueryParameter("sub_game", subGame);
        uri.appendQueryParameter("bid_array", bidArray);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // ResponseParser turns the raw reply into the JSON object read below; a missing
                // key then throws JSONException, which is caught further down.
                responseParser = new ResponseParser(response);
                responseJson = responseParser.parse();


                try {


                    // The button and progress bar are restored before the result is checked, so
                    // the user can act again in either branch.
                    clickButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);


                    if (responseJson.getString("error").equals("false")) {
                        String bidMsg = "";

                        // A non-empty "bid_error" is shown instead of "msg", even though the
                        // request itself was reported as a success.
                        if (!responseJson.getString("bid_error").isEmpty()) {
                            bidMsg = responseJson.getString("bid_error");
                        } else {
                            bidMsg = responseJson.getString("msg");
                        }


                        Toast.makeText(GameStandard.this, bidMsg, Toast.LENGTH_SHORT).show();
                        // Starting the same intent and finishing this instance reloads the screen,
                        // which clears all candidates and selected bids.
                        startActivity(getIntent());
                        finish();

                    } else {
                        Toast.makeText(GameStandard.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                    // Refreshes the wallet so the shown balance reflects the bids just placed, or
                    // stays correct after a rejection.
                    fetchWalletBalance(userId);

                } catch (JSONException e) {
                    // If the reply lacks an expected key, the button and progress bar are already
                    // restored and the wallet is still refreshed.
                    fetchWalletBalance(userId);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clickButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                fetchWalletBalance(userId);
            }
        }) {
            // These form fields are what the POST actually sends, including the bidArray string
            // prepared by checkWalletAndConfirm.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "start");
                params.put("u_id", userId);
                params.put("g_id", gameId);
                params.put("from_time", openTime);
                params.put("to_time", closeTime);
                params.put("game_name", gameTitle);
                params.put("sub_game", subGame);
                params.put("bid_array", bidArray);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Adds up the points in each selected bid's subtitle, skipping empty or non-numeric ones.
     * Three bids of "20" return "60.0", because a double joined with "" keeps its decimal part.
     */
    private String sumPoints() {
        double totalSum = 0.0;
        for (Item detail : selectedBids) {
            if (!detail.getSubtitle().isEmpty()) {
                try {
                    double value = Double.parseDouble(detail.getSubtitle());
                    totalSum += value;
                } catch (NumberFormatException e) {
                }
            }
        }
        return totalSum + "";
    }

    /**
     * Builds the double pana table: 90 entries, nine three-digit titles for each digit 0 to 9 in
     * the subtitle. It is rebuilt on each call and only used for the lookup in addDoublePanaBids.
     */
    private void generateDoublePanaBids(String inputNumber) {

        List<Item> options = new ArrayList<>();

        // Initialize options based on the provided table
        options.add(new Item("100", "1", "dp"));
        options.add(new Item("119", "1", "dp"));
        options.add(new Item("155", "1", "dp"));
        options.add(new Item("227", "1", "dp"));
        options.add(new Item("335", "1", "dp"));
        options.add(new Item("344", "1", "dp"));
        options.add(new Item("399", "1", "dp"));
        options.add(new Item("588", "1", "dp"));
        options.add(new Item("669", "1", "dp"));
        options.add(new Item("110", "2", "dp"));
        options.add(new Item("200", "2", "dp"));
        options.add(new Item("228", "2", "dp"));
        options.add(new Item("255", "2", "dp"));
        options.add(new Item("336", "2", "dp"));
        options.add(new Item("499", "2", "dp"));
        options.add(new Item("660", "2", "dp"));
        options.add(new Item("688", "2", "dp"));
        options.add(new Item("778", "2", "dp"));
        options.add(new Item("166", "3", "dp"));
        options.add(new Item("229", "3", "dp"));
        options.add(new Item("300", "3", "dp"));
        options.add(new Item("337", "3", "dp"));
        options.add(new Item("355", "3", "dp"));
        options.add(new Item("445", "3", "dp"));
        options.add(new Item("599", "3", "dp"));
        options.add(new Item("779", "3", "dp"));
        options.add(new Item("788", "3", "dp"));
        options.add(new Item("112", "4", "dp"));
        options.add(new Item("220", "4", "dp"));
        options.add(new Item("266", "4", "dp"));
        options.add(new Item("338", "4", "dp"));
        options.add(new Item("400", "4", "dp"));
        options.add(new Item("446", "4", "dp"));
        options.add(new Item("455", "4", "dp"));
        options.add(new Item("699", "4", "dp"));
        options.add(new Item("770", "4", "dp"));
        options.add(new Item("113", "5", "dp"));
        options.add(new Item("122", "5", "dp"));
        options.add(new Item("177", "5", "dp"));
        options.add(new Item("339", "5", "dp"));
        options.add(new Item("366", "5", "dp"));
        options.add(new Item("447", "5", "dp"));
        options.add(new Item("500", "5", "dp"));
        options.add(new Item("799", "5", "dp"));
        options.add(new Item("889", "5", "dp"));
        options.add(new Item("114", "6", "dp"));
        options.add(new Item("277", "6", "dp"));
        options.add(new Item("330", "6", "dp"));
        options.add(new Item("448", "6", "dp"));
        options.add(new Item("466", "6", "dp"));
        options.add(new Item("556", "6", "dp"));
        options.add(new Item("600", "6", "dp"));
        options.add(new Item("880", "6", "dp"));
        options.add(new Item("899", "6", "dp"));
        options.add(new Item("115", "7", "dp"));
        options.add(new Item("133", "7", "dp"));
        options.add(new Item("188", "7", "dp"));
        options.add(new Item("223", "7", "dp"));
        options.add(new Item("377", "7", "dp"));
        options.add(new Item("449", "7", "dp"));
        options.add(new Item("557", "7", "dp"));
        options.add(new Item("566", "7", "dp"));
        options.add(new Item("700", "7", "dp"));
        options.add(new Item("116", "8", "dp"));
        options.add(new Item("224", "8", "dp"));
        options.add(new Item("233", "8", "dp"));
        options.add(new Item("288", "8", "dp"));
        options.add(new Item("440", "8", "dp"));
        options.add(new Item("477", "8", "dp"));
        options.add(new Item("558", "8", "dp"));
        options.add(new Item("800", "8", "dp"));
        options.add(new Item("990", "8", "dp"));
        options.add(new Item("117", "9", "dp"));
        options.add(new Item("144", "9", "dp"));
        options.add(new Item("199", "9", "dp"));
        options.add(new Item("225", "9", "dp"));
        options.add(new Item("388", "9", "dp"));
        options.add(new Item("559", "9", "dp"));
        options.add(new Item("577", "9", "dp"));
        options.add(new Item("667", "9", "dp"));
        options.add(new Item("900", "9", "dp"));
        options.add(new Item("118", "0", "dp"));
        options.add(new Item("226", "0", "dp"));
        options.add(new Item("244", "0", "dp"));
        options.add(new Item("299", "0", "dp"));
        options.add(new Item("334", "0", "dp"));
        options.add(new Item("488", "0", "dp"));
        options.add(new Item("550", "0", "dp"));
        options.add(new Item("668", "0", "dp"));
        options.add(new Item("677", "0", "dp"));

        // Passes the typed digit on; for "1" the nine titles from "100" to "669" are added.
        addDoublePanaBids(inputNumber, options);
    }

    /**
     * Same matching and display steps as addSinglePanaBids, applied to the double pana table.
     */
    private void addDoublePanaBids(String digits, List<Item> options) {
        for (Item option : options) {
            if (option.getSubtitle().equalsIgnoreCase(digits)) {
                bids.add(new Item(option.getTitle(), "dp"));
            }
        }
        // The adapter is re-created over the updated bids so the new titles appear.
        bidsAdapter = new TextAdapter(this, bids, this);
        bidsRecycler.setAdapter(bidsAdapter);

        if (bids.size() > 0) {
            countText.setVisibility(View.VISIBLE);
            bidsRecycler.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
            bidsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the triple pana table with one title per digit; for example input "1" yields only
     * "777".
     */
    private void generateTriplePanaBids(String inputNumber) {

        List<Item> options = new ArrayList<>();
        options.add(new Item("777", "1", "tp"));
        options.add(new Item("444", "2", "tp"));
        options.add(new Item("111", "3", "tp"));
        options.add(new Item("888", "4", "tp"));
        options.add(new Item("555", "5", "tp"));
        options.add(new Item("222", "6", "tp"));
        options.add(new Item("999", "7", "tp"));
        options.add(new Item("666", "8", "tp"));
        options.add(new Item("333", "9", "tp"));
        options.add(new Item("000", "0", "tp"));

        // Passes the typed digit on; any input other than a single digit 0 to 9 matches nothing.
        addTriplePanaBids(inputNumber, options);
    }

    /**
     * Appends the one matching triple title if there is one, then shows or hides the list and
     * count.
     */
    private void addTriplePanaBids(String digits, List<Item> options) {
        for (Item option : options) {
            if (option.getSubtitle().equalsIgnoreCase(digits)) {
                bids.add(new Item(option.getTitle(), "tp"));
            }
        }
        bidsAdapter = new TextAdapter(this, bids, this);
        bidsRecycler.setAdapter(bidsAdapter);

        if (bids.size() > 0) {
            bidsRecycler.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
            bidsRecycler.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces selectedBids with one entry per candidate, holding the candidate's subtitle, the
     * points text and the session. For example, three candidates with points "20" and session
     * "open" give three entries of (subtitle, "20", "open"). Anything selected earlier is dropped.
     */
    private void showSelectedBids(String point, String type) {
        selectedBids = new ArrayList<>();
        selectedAdapter = new DetailAdapter(this, selectedBids, this);
        // An adapter is attached to the empty list first, then rebuilt below once the list is
        // filled, so the shown list matches the new entries.
        selectedBidsRecycler.setAdapter(selectedAdapter);
        for (Item option : bids) {
            String bidded = option.getSubtitle();
            selectedBids.add(new Item(bidded, point, type));
        }

        selectedAdapter = new DetailAdapter(this, selectedBids, this);
        selectedBidsRecycler.setAdapter(selectedAdapter);
        // The selected list and its container are only shown here, and they are hidden again by
        // radio changes and by onItemClick when the list empties.
        selectedBidsRecycler.setVisibility(View.VISIBLE);
        selectedBidsLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Rebuilds the candidates from the typed digit for the current pana mode. bidMode "odd" or
     * "even" matches no branch, so in those modes this only clears and hides the list.
     */
    private void generateBids() {
        bids = new ArrayList<>();

        // Reset the list to avoid duplicates
        bidsRecycler.setVisibility(View.GONE);
        // Attaching an adapter over the new empty list stops the old candidates from showing while
        // the new ones are built.
        bidsAdapter = new TextAdapter(this, bids, this);
        bidsRecycler.setAdapter(bidsAdapter);

        // Get the input number from the EditText
        String inputNumber = digitsInput.getText().toString().trim();


        // Add the numbers for the selected pana type

        if (bidMode.equalsIgnoreCase("sp")) {
            generateSinglePanaBids(inputNumber);
        } else if (bidMode.equalsIgnoreCase("dp")) {
            generateDoublePanaBids(inputNumber);
        } else if (bidMode.equalsIgnoreCase("tp")) {
            generateTriplePanaBids(inputNumber);
        }
    }


    /**
     * Rebuilds the candidates from numbers, keeping even or odd values. For example, numbers 0 to
     * 9 with "odd" give 1, 3, 5, 7 and 9. Each label is parsed as an int and written back in that
     * form, so a label such as "07" is shown as "7".
     */
    private void filterNumbersByParity(String type) {
        bids = new ArrayList<>();


        if (type.equalsIgnoreCase("even")) {

            for (SearchItem item : numbers) {
                int number = Integer.parseInt(item.getLabel());
                if (number % 2 == 0) {
                    // Add even numbers to the list

                    bids.add(new Item(number + "", "even"));
                }
            }

        } else if (type.equalsIgnoreCase("odd")) {

            for (SearchItem item : numbers) {
                int number = Integer.parseInt(item.getLabel());
                if (number % 2 != 0) {
                    // Add odd numbers to the list

                    bids.add(new Item(number + "", "odd"));
                }
            }
        }
        // The list and count are shown even when nothing matched, unlike the pana paths, which
        // hide them when empty.
        countText.setVisibility(View.VISIBLE);
        bidsRecycler.setVisibility(View.VISIBLE);

        bidsAdapter = new TextAdapter(this, bids, this);
        bidsRecycler.setAdapter(bidsAdapter);


    }

    /**
     * Posting to the field delays the request until the touch that gave it focus has been handled,
     * so the keyboard opens for that field.
     */
    private void showKeyboard(final EditText e) {
        if (e.isEnabled() && e.isFocusable()) {
            e.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(e, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Formats with up to two decimals and drops trailing zeros, using the default locale's
     * symbols: 250.5 gives "250.5" and 100 gives "100".
     */
    public static String formatAmount(Number amount) {
        double value = amount.doubleValue();
        DecimalFormat format = new DecimalFormat("#,##,###.##");
        return format.format(value);
    }

    /**
     * Opens GameType1 with the game id, title and times, the same four extras this screen
     * received, so that screen can rebuild its list.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(GameStandard.this, GameType1.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", openTime);
        intent.putExtra("gameClose", closeTime);
        startActivity(intent);
        overridePendingTransition(AnimRes.transitionEnter, AnimRes.transitionExit);

    }

    /**
     * Loads the user and game data, wires every control, then starts the first load when the
     * network is up. The radio listeners read digitsInput and the submit listener uses
     * submitButton, and both are assigned further down; this works because the listeners only run
     * after onCreate has finished.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityGameStandard);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        addBidButton = (Button) findViewById(IdRes.addBidButton);

        balanceText = (TextView) findViewById(IdRes.balanceText);


        // User details come from the "teraSession" preferences, each defaulting to "" when not
        // stored.
        SharedPreferences mPrefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = mPrefs.getString("uId", "");
        fullName = mPrefs.getString("uFullName", "");
        userName = mPrefs.getString("uUserName", "");
        mobile = mPrefs.getString("uMobile", "");
        email = mPrefs.getString("uEmail", "");
        referralCode = mPrefs.getString("uRCode", "");
        profile = mPrefs.getString("uProfile", "");


        // Without extras the game and type fields keep their "" defaults, so no layout is chosen
        // and no numbers are loaded.
        if (getIntent().getExtras() != null) {

            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            openTime = getIntent().getStringExtra("gameOpen");
            closeTime = getIntent().getStringExtra("gameClose");

            typeId = getIntent().getStringExtra("typeId");
            subGame = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");

        }

        TextView mGameTitle = (TextView) findViewById(IdRes.titleText);
        // The title uses the sub game title from the intent, before the renaming below.
        mGameTitle.setText(gameTitle + ", " + subGame);
        mGameTitle.setSelected(true);

        // Type "2" and "11" get fixed sub game names, which are then used in the confirm dialog
        // and in the submission.
        if (typeId.equalsIgnoreCase("2")) {
            subGame = "Single Digits";
        } else if (typeId.equalsIgnoreCase("11")) {
            subGame = "Single Pana";
        }


        getSupportActionBar().setTitle(gameTitle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The date label uses the default locale, for example a month name, day and year.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());

        String formattedDate = df.format(c);

        countText = (TextView) findViewById(IdRes.countText);
        dateView = (TextView) findViewById(IdRes.dateText);
        dateView.setText(formattedDate);


        gameImage = (ImageView) findViewById(IdRes.gameImage);
        bidOptionsLayout = (LinearLayout) findViewById(IdRes.bidOptionsLayout);
        bidTypeLayout = (LinearLayout) findViewById(IdRes.bidTypeLayout);
        oddRadio = (RadioButton) findViewById(IdRes.oddRadio);
        evenRadio = (RadioButton) findViewById(IdRes.evenRadio);


        digitsLayout = (LinearLayout) findViewById(IdRes.digitsLayout);
        openRadio = (RadioButton) findViewById(IdRes.openRadio);
        closeRadio = (RadioButton) findViewById(IdRes.closeRadio);

        doublePanaLayout = (LinearLayout) findViewById(IdRes.doublePanaLayout);
        singlePanaRadio = (RadioButton) findViewById(IdRes.singlePanaRadio);
        doublePanaRadio = (RadioButton) findViewById(IdRes.doublePanaRadio);
        triplePanaRadio = (RadioButton) findViewById(IdRes.triplePanaRadio);

        extraLayout = (LinearLayout) findViewById(IdRes.extraLayout);

        selectedBidsLayout = (LinearLayout) findViewById(IdRes.selectedBidsLayout);
        selectedBidsRecycler = (RecyclerView) findViewById(IdRes.selectedBidsRecycler);

        // Selected bids are listed vertically, and the list starts empty with its own adapter so
        // that onItemClick and showSelectedBids have an adapter to update.
        selectedBidsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        selectedBids = new ArrayList<>();
        selectedAdapter = new DetailAdapter(this, selectedBids, this);
        selectedBidsRecycler.setAdapter(selectedAdapter);


        // typeIcon is read as a drawable resource id; an empty value hides the image instead.
        if (!typeIcon.isEmpty()) {
            gameImage.setImageResource(Integer.parseInt(typeIcon));
            gameImage.setVisibility(View.VISIBLE);
        } else {
            gameImage.setVisibility(View.GONE);
        }

        // Switching the session clears the selected bids, because each bid carries the session it
        // was made for, and then rechecks the time gate for the new session.
        openRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRadio.setChecked(true);
                closeRadio.setChecked(false);
                bidType = "open";
                selectedBids = new ArrayList<>();
                selectedAdapter = new DetailAdapter(GameStandard.this, selectedBids, GameStandard.this);
                selectedBidsRecycler.setAdapter(selectedAdapter);
                selectedBidsRecycler.setVisibility(View.GONE);
                selectedBidsLayout.setVisibility(View.GONE);
                updateBiddingState();

            }
        });

        closeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRadio.setChecked(false);
                closeRadio.setChecked(true);
                bidType = "close";

                selectedBids = new ArrayList<>();
                selectedAdapter = new DetailAdapter(GameStandard.this, selectedBids, GameStandard.this);
                selectedBidsRecycler.setAdapter(selectedAdapter);
                selectedBidsRecycler.setVisibility(View.GONE);
                selectedBidsLayout.setVisibility(View.GONE);
                updateBiddingState();

            }
        });

        // Switching parity clears the selection and refilters the numbers already loaded; it does
        // not fetch them again.
        oddRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oddRadio.setChecked(true);
                evenRadio.setChecked(false);
                bidMode = "odd";

                selectedBids = new ArrayList<>();
                selectedAdapter = new DetailAdapter(GameStandard.this, selectedBids, GameStandard.this);
                selectedBidsRecycler.setAdapter(selectedAdapter);
                selectedBidsRecycler.setVisibility(View.GONE);
                selectedBidsLayout.setVisibility(View.GONE);
                updateBiddingState();

                filterNumbersByParity(bidMode);
            }
        });
        evenRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oddRadio.setChecked(false);
                evenRadio.setChecked(true);
                bidMode = "even";

                selectedBids = new ArrayList<>();
                selectedAdapter = new DetailAdapter(GameStandard.this, selectedBids, GameStandard.this);
                selectedBidsRecycler.setAdapter(selectedAdapter);
                selectedBidsRecycler.setVisibility(View.GONE);
                selectedBidsLayout.setVisibility(View.GONE);
                updateBiddingState();

                filterNumbersByParity(bidMode);
            }
        });

        // Switching to single pana sets the mode name, clears the selection and rebuilds the
        // candidates from the typed digit.
        singlePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePanaRadio.setChecked(true);
                doublePanaRadio.setChecked(false);
                triplePanaRadio.setChecked(false);

                bidMode = "sp";
                subGame = "Single Pana";

                selectedBids = new ArrayList<>();
                selectedAdapter = new DetailAdapter(GameStandard.this, selectedBids, GameStandard.this);
                selectedBidsRecycler.setAdapter(selectedAdapter);
                selectedBidsRecycler.setVisibility(View.GONE);
                selectedBidsLayout.setVisibility(View.GONE);


                updateBiddingState();

                // With no digit typed, the radio is unchecked and a toast asks for digits.
                // generateBids still runs and, with empty input, leaves the candidate list cleared
                // and hidden.
                if (digitsInput.getText().toString().trim().isEmpty()) {
                    singlePanaRadio.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                    generateBids();
                } else {
                    generateBids();
                }
            }
        });
        // Same steps as the single pana radio, using the double pana table.
        doublePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePanaRadio.setChecked(false);
                doublePanaRadio.setChecked(true);
                triplePanaRadio.setChecked(false);

                bidMode = "dp";
                subGame = "Double Pana";

                selectedBids = new ArrayList<>();
                selectedAdapter = new DetailAdapter(GameStandard.this, selectedBids, GameStandard.this);
                selectedBidsRecycler.setAdapter(selectedAdapter);
                selectedBidsRecycler.setVisibility(View.GONE);
                selectedBidsLayout.setVisibility(View.GONE);


                updateBiddingState();

                if (digitsInput.getText().toString().trim().isEmpty()) {
                    doublePanaRadio.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                    generateBids();
                } else {
                    generateBids();
                }
            }
        });

        // Same steps as the single pana radio, using the triple pana table.
        triplePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePanaRadio.setChecked(false);
                doublePanaRadio.setChecked(false);
                triplePanaRadio.setChecked(true);

                bidMode = "tp";
                subGame = "Triple Pana";

                selectedBids = new ArrayList<>();
                selectedAdapter = new DetailAdapter(GameStandard.this, selectedBids, GameStandard.this);
                selectedBidsRecycler.setAdapter(selectedAdapter);
                selectedBidsRecycler.setVisibility(View.GONE);
                selectedBidsLayout.setVisibility(View.GONE);

                updateBiddingState();

                if (digitsInput.getText().toString().trim().isEmpty()) {
                    triplePanaRadio.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                    generateBids();
                } else {
                    generateBids();
                }
            }
        });

        submitButton = (Button) findViewById(IdRes.submitButton);
        progressBar = (ProgressBar) findViewById(IdRes.progressBar);


        swipeRefresh = (SwipeRefreshLayout) findViewById(IdRes.swipeRefresh);
        noInternetView = (TextView) findViewById(IdRes.noInternetText);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        bidsRecycler = (RecyclerView) findViewById(IdRes.bidsRecycler);
        // Candidates are laid out in a single centred row with no wrapping.
        FlexboxLayoutManager flm = new FlexboxLayoutManager(this);
        flm.setFlexDirection(FlexDirection.ROW);
        flm.setFlexWrap(FlexWrap.NOWRAP);
        flm.setAlignItems(AlignItems.CENTER);

        bidsRecycler.setLayoutManager(flm);

        bids = new ArrayList<>();


        triplePanaLayout = (LinearLayout) findViewById(IdRes.triplePanaLayout);

        pointsInput = (EditText) findViewById(IdRes.pointsInput);
        digitsInput = (EditText) findViewById(IdRes.digitsInput);


        // Returning false lets the normal touch handling continue, so the field still takes focus
        // and places the cursor while the keyboard is requested.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                showKeyboard(pointsInput);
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

        // Reload data on pull-to-refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh repeats the first load: time gate, wallet, layout for the type, and
                // the number list for type "2".
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());


                if (!connected) {
                    noInternetView.setVisibility(View.VISIBLE);
                    // With no network, the spinner started by the pull gesture is stopped and the
                    // no-internet text is shown.
                    swipeRefresh.setRefreshing(false);

                } else {
                    noInternetView.setVisibility(View.GONE);

                    updateBiddingState();

                    fetchWalletBalance(userId);

                    // Type "2" shows the candidate list and the odd/even options; type "11" hides
                    // the list until a pana mode is chosen and shows the pana options.
                    if (typeId.equalsIgnoreCase("2") || typeId.equalsIgnoreCase("11")) {

                        if (typeId.equalsIgnoreCase("2")) {

                            bidsRecycler.setVisibility(View.VISIBLE);
                            bidOptionsLayout.setVisibility(View.VISIBLE);

                            triplePanaLayout.setVisibility(View.GONE);

                            bidTypeLayout.setVisibility(View.VISIBLE);
                            doublePanaLayout.setVisibility(View.GONE);

                        } else if (typeId.equalsIgnoreCase("11")) {

                            bidOptionsLayout.setVisibility(View.VISIBLE);
                            bidsRecycler.setVisibility(View.GONE);

                            triplePanaLayout.setVisibility(View.VISIBLE);
                            bidTypeLayout.setVisibility(View.GONE);
                            doublePanaLayout.setVisibility(View.VISIBLE);

                        }


                    }

                    if (typeId.equalsIgnoreCase("2")) {

                        numbers = new ArrayList<>();
                        // numbers is emptied before the fetch because loadNumberMaster appends to
                        // it.
                        loadNumberMaster("Single%20Digits");

                    } else if (typeId.equalsIgnoreCase("11")) {

                        // Type "11" only clears numbers; its candidates come from the built-in
                        // pana tables.
                        numbers = new ArrayList<>();
                    }

                }
            }
        });
        // Checked once at start; a failed check leaves the screen without data until a
        // pull-to-refresh finds a network.
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());


        if (!connected) {
            noInternetView.setVisibility(View.VISIBLE);

            swipeRefresh.setRefreshing(false);
        } else {

            noInternetView.setVisibility(View.GONE);

            // Posted to the refresh layout so this runs after the view is attached and the spinner
            // set below can be shown.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {

                    updateBiddingState();

                    fetchWalletBalance(userId);
                    // Turns the spinner on while the requests run; fetchWalletBalance and
                    // loadNumberMaster turn it off when they finish.
                    swipeRefresh.setRefreshing(true);

                    if (typeId.equalsIgnoreCase("2") || typeId.equalsIgnoreCase("11")) {

                        if (typeId.equalsIgnoreCase("2")) {

                            bidsRecycler.setVisibility(View.VISIBLE);
                            bidOptionsLayout.setVisibility(View.VISIBLE);

                            triplePanaLayout.setVisibility(View.GONE);

                            bidTypeLayout.setVisibility(View.VISIBLE);
                            doublePanaLayout.setVisibility(View.GONE);

                        } else if (typeId.equalsIgnoreCase("11")) {

                            bidOptionsLayout.setVisibility(View.VISIBLE);
                            bidsRecycler.setVisibility(View.GONE);

                            triplePanaLayout.setVisibility(View.VISIBLE);
                            bidTypeLayout.setVisibility(View.GONE);
                            doublePanaLayout.setVisibility(View.VISIBLE);


                        }


                    }

                    if (typeId.equalsIgnoreCase("2")) {

                        numbers = new ArrayList<>();
                        // The sub game is passed already encoded because loadNumberMaster adds it
                        // straight into the URL.
                        loadNumberMaster("Single%20Digits");

                    } else if (typeId.equalsIgnoreCase("11")) {

                        numbers = new ArrayList<>();
                    }

                }
            });

        }


        // Checks the device-clock window for the current session again at tap time, since the
        // buttons' enabled state is only refreshed on radio changes and loads.
        addBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bidType.equalsIgnoreCase("open")) {
                    boolean canBid = isDateTimeAfter(nowDateTime(), todayDate() + " " + openTime);
                    if (canBid) {
                        validateBids();
                    } else {
                        Toast.makeText(GameStandard.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                } else if (bidType.equalsIgnoreCase("close")) {
                    boolean canBid = isDateTimeAfter(nowDateTime(), todayDate() + " " + closeTime);
                    if (canBid) {
                        validateBids();
                    } else {
                        Toast.makeText(GameStandard.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    return; // invalid type
                }
            }
        });


        // Same time gate as the add button, then the wallet check and confirmation dialog.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bidType.equalsIgnoreCase("open")) {
                    boolean canBid = isDateTimeAfter(nowDateTime(), todayDate() + " " + openTime);
                    if (canBid) {
                        checkWalletAndConfirm();
                    } else {
                        Toast.makeText(GameStandard.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                } else if (bidType.equalsIgnoreCase("close")) {
                    boolean canBid = isDateTimeAfter(nowDateTime(), todayDate() + " " + closeTime);
                    if (canBid) {
                        checkWalletAndConfirm();
                    } else {
                        Toast.makeText(GameStandard.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    return; // invalid type
                }
            }
        });


    }


    /**
     * Adds the wallet item, whose action view holds the balance text, and fills it from any
     * balance already fetched.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuRes.walletMenu, menu);


        MenuItem menuItem = menu.findItem(IdRes.walletMenuItem);
        menuItem.setVisible(true);


        View actionView = menuItem.getActionView();
        // The balance view is stored in a field so later wallet responses can update it through
        // updateBalanceView.
        menuBalanceView = actionView.findViewById(IdRes.walletBalanceText);

        if (menuBalanceView != null) {
            // Update balance/points view immediately.
            updateBalanceView();
        }

        // Handle the menu click
        actionView.setOnClickListener(new View.OnClickListener() {
            // Taps on the custom action view are passed to onOptionsItemSelected, which only
            // handles home, so the wallet item goes on to the superclass.
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }

    /**
     * Up navigation opens GameType1 with the same four game extras as onBackPressed, then falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent intent = new Intent(this, GameType1.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameTitle", gameTitle);
                intent.putExtra("gameOpen", openTime);
                intent.putExtra("gameClose", closeTime);
                startActivity(intent);
                overridePendingTransition(AnimRes.transitionEnter, AnimRes.transitionExit);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Prompts the user when automatic time is off, because updateBiddingState and both button
     * gates compare against the device clock. A missing setting is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Get the current auto time value
            int autoTimeValue = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME);

            // Check if auto time is disabled (value is 0)
            if (autoTimeValue == 0) {
                // Ask the user to enable auto time
                new AutoTimeDialog(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }

    }

    /**
     * Hides the soft keyboard using the window token of the given view; validateBids calls it with
     * the points field before the spinner opens.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


}
