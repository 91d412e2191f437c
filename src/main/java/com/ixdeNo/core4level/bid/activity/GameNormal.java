/*
 * Runs the bid form for one main-market game and bid type, taking the game, times and type from
 * the intent and the user id from the teraSession preferences. Loading sets the button state from
 * the device clock and fetches the wallet and the type's number list from the server. Add
 * validates input and appends bids through showBids. Submit goes through a wallet check, a
 * confirmation dialog, a server-time check and then the multibid post; on success the list is
 * cleared, and the wallet is refetched either way. Changing session empties the list, and
 * GameMotarPana overrides setUpNumberInput, suggestsNumbers and addBid to turn one input into
 * several bids.
 */
package com.ixdeNo.core4level.bid.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.core.AnimRes;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.MenuRes;
import app.core.ThemeIds;
import app.list.adapter.DetailAdapter;
import app.list.adapter.Item;
import app.list.adapter.OnItemClickListener;
import app.network.NetworkUtils;
import app.network.ResponseParser;
import app.ui.search.SearchAdapter;
import app.ui.search.SearchItem;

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
 * The bid screen of a main market for a typed number: Single Digits (type 3), Jodi Digits (4),
 * Single Pana (8), Double Pana (9) and Triple Pana (10). The number must be one of the server's
 * numbers for the type (number_master.php), the points at least point_minimum; each Add puts one
 * bid (number, points, session) on the list, a tap on a bid's session text removes it. Submit
 * checks the total against the wallet, asks for confirmation, checks the server time and posts
 * the whole list to multibid_game.php. Jodi has no session and closes at the open time; the other
 * types bid on the open or the close session until that time.
 */
public class GameNormal extends AppCompatActivity implements OnItemClickListener {

    /**
     * Intent extras. openTime and closeTime need to be HH:mm:ss, because they are appended to a
     * yyyy-MM-dd date and parsed with a seconds pattern.
     */
    String gameId = "", gameTitle = "", openTime = "", closeTime = "", typeId = "", typeTitle = "", typeIcon = "";
    String userId;
    /**
     * Set by setUpNumberInput before loadData runs. It names the number list to fetch and is sent
     * as sub_game on submit.
     */
    String subGame = "";
    /**
     * Holds "open" or "close", or "" for Jodi; for Jodi, sessionTime falls back to the open time.
     */
    String session = "open";
    /**
     * Raw wallet text from the server. It is "" until fetched or when the server sends "null";
     * walletBalance is its parsed value, which is 0.0 in both those cases.
     */
    String walletAmount = "";
    double walletBalance = 0.0;
    /**
     * Snapshot taken by checkWalletAndConfirm. totalCost reads pointsTotal and submitBid posts
     * bidArray, so both reflect the list as it was when Submit was pressed.
     */
    String bidArray = "", pointsTotal = "";
    boolean connected;

    TextView titleText, balanceText, dateText, noInternetText, menuBalanceView;
    ImageView gameImage;
    LinearLayout sessionLayout, selectedBidsLayout;
    RadioButton openRadio, closeRadio;
    AutoCompleteTextView numberInput;
    EditText pointsInput;
    Button addBidButton, submitButton;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView selectedBidsRecycler;
    DetailAdapter selectedAdapter;

    /**
     * Replaced rather than emptied by clearBids, so every adapter is rebuilt around the current
     * list.
     */
    List<Item> selectedBids = new ArrayList<>();
    /**
     * Empty until number_master answers, so every Add before then fails the existence check.
     */
    ArrayList<SearchItem> numbers = new ArrayList<>();

    /**
     * Parses both values with yyyy-MM-dd HH:mm:ss in the default locale and time zone. With now at
     * 10:15:00 and a close of 11:30:00 on the same day it returns true; an equal time returns
     * false.
     */
    public static boolean isDateTimeAfter(String dateTime1, String dateTime2) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // true if dateTime2 is later than dateTime1
            return sdf.parse(dateTime2).after(sdf.parse(dateTime1));
        } catch (Exception e) {
            // Unparseable input counts as not after
            return false;
        }
    }

    /** The time the current session closes at: Jodi and the open session at open, close at close. */
    String sessionTime() {
        return session.equalsIgnoreCase("close") ? closeTime : openTime;
    }

    /**
     * Compares the device clock with today plus the session time. The open session at 11:30:00
     * allows Add and Submit until the clock passes 11:30:00 today; an unparseable time gives false
     * and so reads as closed.
     */
    boolean canBid() {
        return isDateTimeAfter(nowDateTime(), todayDate() + " " + sessionTime());
    }

    /** The number of digits a number of this type has, or 0 when the type fixes none. */
    int digitsLength() {
        // Any other type gives 0, which caps the field at zero characters and fails every length
        // check in this class's addBid. GameMotarPana sets its own filter and has its own addBid.
        if (typeId.equalsIgnoreCase("3")) {
            return 1;
        } else if (typeId.equalsIgnoreCase("4")) {
            return 2;
        } else if (typeId.equalsIgnoreCase("8") || typeId.equalsIgnoreCase("9") || typeId.equalsIgnoreCase("10")) {
            return 3;
        }
        return 0;
    }

    /** Jodi Digits is one bid on both sessions, so it has no session of its own. */
    boolean hasSessions() {
        return !typeId.equalsIgnoreCase("4");
    }

    /**
     * Read from the orgDetails preferences as text; with nothing stored, the minimum is "10".
     */
    String minimumPoints() {
        return getSharedPreferences("orgDetails", MODE_PRIVATE).getString("point_minimum", "10");
    }

    /**
     * Null, blank or non-numeric text all count as 0.0, so an unfetched wallet or a missing price
     * acts as zero instead of throwing.
     */
    static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0.0;
        }
    }

    /**
     * Case-insensitive linear scan over the full server list.
     */
    private boolean numberExists(String number) {
        for (SearchItem item : numbers) {
            if (number.equalsIgnoreCase(item.getLabel())) {
                return true;
            }
        }
        return false;
    }

    /** Checks the typed number and points and puts one bid on the list. */
    void addBid() {
        String minPoints = minimumPoints();
        String digits = numberInput.getText().toString().trim();
        String points = pointsInput.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure, moving focus to the field at
        // fault: empty number, then wrong length or unknown number, then empty points, then points
        // below the minimum.
        if (digits.isEmpty()) {
            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();
            numberInput.requestFocus();
        } else if (digits.length() != digitsLength() || !numberExists(digits)) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.requestFocus();
        } else if (points.isEmpty()) {
            Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
            pointsInput.requestFocus();
        } else if (parse(points) < parse(minPoints)) {
            Toast.makeText(this, "Points should be greater than " + minPoints, Toast.LENGTH_SHORT).show();
            pointsInput.requestFocus();
        } else {
            // Fields are cleared only on success, so a rejected entry stays for correction.
            numberInput.setText("");
            pointsInput.setText("");
            hideKeyboard(pointsInput);
            List<Item> added = new ArrayList<>();
            // Item takes the number, the points and the session in that order; Jodi bids get an
            // empty session.
            added.add(new Item(digits, points, hasSessions() ? session : ""));
            showBids(added);
        }
    }

    /** Appends the bids to the list shown under the form. */
    void showBids(List<Item> added) {
        // Bids are appended, never merged, so the same number can appear more than once with
        // separate points.
        selectedBids.addAll(added);
        selectedAdapter = new DetailAdapter(this, selectedBids, this);
        selectedBidsRecycler.setAdapter(selectedAdapter);
        selectedBidsRecycler.setVisibility(View.VISIBLE);
        selectedBidsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list area as well, so an empty list is never shown.
     */
    private void clearBids() {
        selectedBids = new ArrayList<>();
        selectedAdapter = new DetailAdapter(this, selectedBids, this);
        selectedBidsRecycler.setAdapter(selectedAdapter);
        selectedBidsRecycler.setVisibility(View.GONE);
        selectedBidsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        // A position past the end is ignored, but the empty check below still runs.
        if (position < selectedBids.size()) {
            selectedBids.remove(position);
            selectedAdapter.notifyItemRemoved(position);
            selectedAdapter.notifyDataSetChanged();
        }
        if (selectedBids.size() == 0) {
            selectedBidsRecycler.setVisibility(View.GONE);
            selectedBidsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins each bid as number-points-session followed by a bar. For example, 123 for 50 and 7 for
     * 10, both on open, give "123-50-open|7-10-open|".
     */
    private String buildBidArray() {
        StringBuilder bidArray = new StringBuilder();
        for (Item bid : selectedBids) {
            bidArray.append(bid.getTitle()).append("-").append(bid.getSubtitle()).append("-").append(bid.getExtra()).append("|");
        }
        return bidArray.toString();
    }

    /**
     * Adds up the parsed points as a double and returns its text: "50" and "10" give "60.0".
     */
    private String sumPoints() {
        double totalSum = 0.0;
        for (Item bid : selectedBids) {
            totalSum += parse(bid.getSubtitle());
        }
        return totalSum + "";
    }

    /**
     * Multiplies the points total by the stored point_price, whose default is "1"; 60.0 points at
     * price 1.5 cost 90.0. It reads pointsTotal, so it must run after sumPoints has set it.
     */
    private double totalCost() {
        String pointPrice = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("point_price", "1");
        return parse(pointsTotal) * parse(pointPrice);
    }

    /**
     * The snapshot comes first, so the empty check, the cost check and the later submit all see
     * the same list. While walletAmount is still "", any positive cost fails as a low wallet.
     */
    private void checkWalletAndConfirm() {
        bidArray = buildBidArray();
        pointsTotal = sumPoints();

        if (selectedBids.size() == 0) {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (totalCost() > parse(walletAmount)) {
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showConfirmDialog() {
        // Not cancelable, so only Submit or Cancel closes it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutRes.bidConfirmDialog);
        dialog.setCancelable(false);

        TextView titleView = dialog.findViewById(IdRes.titleText);
        TextView bidsCountText = dialog.findViewById(IdRes.bidsCountText);
        TextView bidAmountText = dialog.findViewById(IdRes.bidAmountText);
        TextView currentBalanceText = dialog.findViewById(IdRes.currentBalanceText);
        TextView afterBalanceText = dialog.findViewById(IdRes.afterBalanceText);
        Button btnCancel = dialog.findViewById(IdRes.cancelDialogButton);
        Button btnSubmit = dialog.findViewById(IdRes.submitDialogButton);

        double total = totalCost();
        titleView.setText(gameTitle + " (" + typeTitle + ")");
        bidsCountText.setText(selectedBids.size() + "");
        // Shows the cost, the balance and the balance after the cost, each with one decimal: a
        // balance of 500 and a cost of 60 show 500.0 and 440.0.
        bidAmountText.setText(" " + formatPoints(total));
        currentBalanceText.setText(" " + formatPoints(walletBalance));
        afterBalanceText.setText(" " + formatPoints(walletBalance - total));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit does not post yet; it first checks the server clock.
                dialog.dismiss();
                checkServerTime();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(ColorIds.dialogBackground);
        dialog.show();
    }

    /** Compares the server's time with today's closing time of the session before submitting. */
    private void checkServerTime() {
        // Hides Submit for the whole round trip so it cannot be pressed again. Each outcome
        // restores it, either in showBidClosedDialog or in submitBid's callbacks.
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The closing time is fixed when the check starts, so a session change during the request
        // does not alter it.
        final String closing = sessionTime();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bidding.example/api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String serverDate = jsonObject.getString("date");
                    String serverTime = jsonObject.getString("time");
                    // The server's date and time are compared with the same date plus the closing
                    // time, so the device clock plays no part here. A missing key, a bad format or
                    // a network error all end as closed.
                    if (isDateTimeAfter((serverDate + " " + serverTime).trim(), (serverDate + " " + closing).trim())) {
                        submitBid();
                    } else {
                        showBidClosedDialog();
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
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        stringRequest.setRetryPolicy(retryPolicy(50000));
        Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }

    /**
     * Puts Submit back and blocks with an alert whose only button opens MainActivity; the selected
     * bids are left as they are.
     */
    private void showBidClosedDialog() {
        submitButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        new AlertDialog.Builder(this, ThemeIds.alertDialogTheme)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startActivity(new Intent(GameNormal.this, MainActivity.class));
                        overridePendingTransition(AnimRes.transitionEnter, AnimRes.transitionExit);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Posts the snapshot taken at Submit along with the game id, times and names. On an error
     * reply the bids stay listed for another try.
     */
    private void submitBid() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bidding.example/api/multibid_game.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                JSONObject responseJson = new ResponseParser(response).parse();
                try {
                    // Success is the text "false" in the error field; the message then prefers a
                    // non-empty bid_error over msg.
                    if (responseJson.getString("error").equals("false")) {
                        String bidMsg = responseJson.optString("bid_error");
                        Toast.makeText(GameNormal.this, bidMsg.isEmpty() ? responseJson.getString("msg") : bidMsg, Toast.LENGTH_SHORT).show();
                        clearBids();
                    } else {
                        Toast.makeText(GameNormal.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
                // Runs after every reply, success or not, so the shown balance follows any
                // deduction.
                fetchWalletBalance();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                fetchWalletBalance();
            }
        }) {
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
        stringRequest.setRetryPolicy(retryPolicy(50000));
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Posts type=wallet with the user id. A "null" amount becomes "" and a zero balance, and both
     * callbacks stop the refresh spinner.
     */
    void fetchWalletBalance() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bidding.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("avail_amount")) {
                        walletAmount = jsonObject.getString("avail_amount");
                        if (walletAmount.equalsIgnoreCase("null")) {
                            walletAmount = "";
                        }
                        walletBalance = parse(walletAmount);
                        // The form's balance text shows a currency sign before the grouped amount,
                        // and the toolbar view is updated from the same value.
                        balanceText.setText("Balance : " + (char) 0x20B9 + formatAmount(walletBalance));
                        updateBalanceView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        stringRequest.setRetryPolicy(retryPolicy(50000));
        Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }

    /** The typed number is one of the server's numbers, so they are offered as it is typed. */
    boolean suggestsNumbers() {
        return true;
    }

    /** Loads the numbers the server allows for a sub-game; the screen's own number list. */
    void loadNumbers(String numberType) {
        // The sub-game name is URL-encoded because type titles can contain spaces, as in "Single
        // Pana".
        JsonArrayRequest req = new JsonArrayRequest("https://bidding.example/api/number_master.php?sub_game=" + android.net.Uri.encode(numberType),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The list is replaced whole; an entry without a number key is skipped.
                        numbers = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                numbers.add(new SearchItem(response.getJSONObject(i).getString("number")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter filters its own copy, so the list checked on Add stays whole.
                        if (suggestsNumbers()) {
                            numberInput.setAdapter(new SearchAdapter(GameNormal.this, LayoutRes.numberItem, new ArrayList<>(numbers)));
                        }
                        swipeRefresh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                    }
                });
        req.setRetryPolicy(retryPolicy(50000));
        Volley.newRequestQueue(this).add(req);
    }

    /** One try with the given timeout: a failed request reaches its error listener. */
    static RetryPolicy retryPolicy(final int timeout) {
        // Volley timeouts are in milliseconds, so 50000 waits up to 50 seconds.
        return new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return timeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
    }

    void updateBiddingState() {
        // Recomputed only on load, refresh and session change; the click handlers call canBid
        // again on each tap.
        if (!canBid()) {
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
     * menuBalanceView is null until the options menu is built. The menu and the wallet callback
     * both call this, so whichever comes last shows the balance; a zero balance hides it.
     */
    private void updateBalanceView() {
        if (menuBalanceView != null) {
            if (walletBalance == 0) {
                menuBalanceView.setVisibility(View.GONE);
            } else {
                menuBalanceView.setText(formatAmount(walletBalance));
                menuBalanceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both helpers use the device date and time in its default zone, in the formats
     * isDateTimeAfter parses.
     */
    private String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private String nowDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public String formatPoints(double value) {
        DecimalFormat df = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        return df.format(value);
    }

    /**
     * Only the grouping size after the last separator counts, so this groups by thousands. In an
     * English locale, 1234567.256 gives "1,234,567.26" and 0 gives "0".
     */
    public static String formatAmount(Number amount) {
        return new DecimalFormat("#,##,###.##").format(amount.doubleValue());
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** Sets up the number field for the type: its length and the server's number list. */
    void setUpNumberInput() {
        // subGame is the type title, so the number list fetched and the sub_game posted use the
        // same name.
        subGame = typeTitle;
        numberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digitsLength())});
        // Suggestions appear from the first typed character.
        numberInput.setThreshold(1);
        numberInput.setHint("Enter " + typeTitle);
    }

    /** Fetches what the form needs from the server. */
    void loadData() {
        // Button state is set from the clock before the two requests go out; whichever of the
        // wallet or the numbers answers first stops the spinner.
        updateBiddingState();
        fetchWalletBalance();
        loadNumbers(subGame);
    }

    private void selectSession(String selected) {
        // Any session change empties the selected bids, so one submit never mixes open and close
        // bids. It also rechecks the buttons against the new closing time.
        session = selected;
        openRadio.setChecked(session.equals("open"));
        closeRadio.setChecked(session.equals("close"));
        clearBids();
        updateBiddingState();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityGameNormal);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The user id is empty when none is stored.
        SharedPreferences mPrefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = mPrefs.getString("uId", "");

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            openTime = getIntent().getStringExtra("gameOpen");
            closeTime = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }
        getSupportActionBar().setTitle(gameTitle);

        titleText = findViewById(IdRes.titleText);
        titleText.setText(gameTitle + ", " + typeTitle);
        titleText.setSelected(true);
        balanceText = findViewById(IdRes.balanceText);
        dateText = findViewById(IdRes.dateText);
        dateText.setText(new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime()));
        noInternetText = findViewById(IdRes.noInternetText);
        gameImage = findViewById(IdRes.gameImage);
        // typeIcon arrives as text holding a drawable resource id and is parsed back to an int;
        // without it the image is hidden.
        if (typeIcon != null && !typeIcon.isEmpty()) {
            gameImage.setImageResource(Integer.parseInt(typeIcon));
            gameImage.setVisibility(View.VISIBLE);
        } else {
            gameImage.setVisibility(View.GONE);
        }

        sessionLayout = findViewById(IdRes.sessionLayout);
        openRadio = findViewById(IdRes.openRadio);
        closeRadio = findViewById(IdRes.closeRadio);
        numberInput = findViewById(IdRes.numberInput);
        pointsInput = findViewById(IdRes.pointsInput);
        addBidButton = findViewById(IdRes.addBidButton);
        submitButton = findViewById(IdRes.submitButton);
        progressBar = findViewById(IdRes.progressBar);
        selectedBidsLayout = findViewById(IdRes.selectedBidsLayout);
        selectedBidsRecycler = findViewById(IdRes.selectedBidsRecycler);
        selectedBidsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts from an empty, hidden bid list.
        clearBids();

        // Without sessions (Jodi), the radios are hidden and session is "", so bids carry no
        // session and sessionTime uses the open time.
        sessionLayout.setVisibility(hasSessions() ? View.VISIBLE : View.GONE);
        session = hasSessions() ? "open" : "";
        openRadio.setChecked(hasSessions());
        openRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSession("open");
            }
        });
        closeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSession("close");
            }
        });

        // Must run after typeId is read and numberInput is found, and before loadData, which
        // fetches the list named by the subGame set here.
        setUpNumberInput();

        swipeRefresh = findViewById(IdRes.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!connected) {
                    noInternetText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    noInternetText.setVisibility(View.GONE);
                    loadData();
                }
            }
        });
        // Offline at start, only the banner shows and no spinner runs; a pull to refresh checks
        // again.
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            noInternetText.setVisibility(View.VISIBLE);
        } else {
            noInternetText.setVisibility(View.GONE);
            // Posted so the spinner starts after layout.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    loadData();
                }
            });
        }

        addBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked against the device clock on each tap.
                if (canBid()) {
                    addBid();
                } else {
                    Toast.makeText(GameNormal.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canBid()) {
                    checkWalletAndConfirm();
                } else {
                    Toast.makeText(GameNormal.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns to GameType1 with the game extras it needs to rebuild, then finishes this screen.
     */
    private void goBack() {
        Intent intent = new Intent(this, GameType1.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", openTime);
        intent.putExtra("gameClose", closeTime);
        startActivity(intent);
        overridePendingTransition(AnimRes.transitionEnter, AnimRes.transitionExit);
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.walletMenu, menu);
        final MenuItem menuItem = menu.findItem(IdRes.walletMenuItem);
        menuItem.setVisible(true);
        // The wallet item uses a custom action view, so its clicks are forwarded to
        // onOptionsItemSelected by hand.
        View actionView = menuItem.getActionView();
        menuBalanceView = actionView.findViewById(IdRes.walletBalanceText);
        updateBalanceView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // canBid and updateBiddingState use the device clock, so the dialog is shown when
            // automatic time is off; a missing setting is ignored.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new AutoTimeDialog(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }
}
