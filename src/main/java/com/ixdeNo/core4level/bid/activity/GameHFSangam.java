/*
 * Lets a signed-in user place one sangam bid on a game chosen on an earlier screen, in one of two
 * input forms picked by typeId. onCreate reads the stored user session and the launching intent,
 * shows only the inputs that type needs, and starts HTTP loads of the wallet balance and of the
 * allowed numbers into fields that the validator reads later. A submit goes through a device-clock
 * check, validateAndPlaceBid, a confirmation dialog, a server-time check in checkBidTime and
 * finally submitGameBid, each step calling the next only when its condition holds. fetchBalance
 * keeps both the header balance and the toolbar wallet view current after loads and after each
 * bid.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.AnimRes;
import app.main.ColorIds;
import app.main.DrawableIds;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.MenuRes;
import app.main.ThemeIds;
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
 * All screen state lives in fields, so the values captured during validation are the same ones
 * shown in the confirm dialog and posted with the bid.
 */
public class GameHFSangam extends AppCompatActivity {
    Button submitButton;
    AutoCompleteTextView openDigitInput, closeDigitInput, openPanaInput, closePanaInput;
    EditText pointsInput;
    TextView balanceText, dateText, walletMenuText;
    LinearLayout digitTypeLayout, digitLayout;
    RadioButton openRadio, closeRadio;
    ImageView gameIcon;
    ProgressBar progressBar;

    /**
     * Filled from the launching intent in onCreate. gameOpen is a time string that is appended to
     * a date, and the time checks only succeed when the result parses as yyyy-MM-dd HH:mm:ss.
     */
    String gameId = "", gameTitle = "", gameOpen = "", gameClose = "";
    String typeId = "", typeTitle = "", typeIcon = "";
    /**
     * For type 17 this is "open" or "close", set by the radio buttons. Type 18 sets it to an empty
     * string in onCreate. It chooses which pair of inputs is validated and posted.
     */
    String session = "open";

    /**
     * Allowed values for each input, filled by loadSubGameNumbers and loadSangamNumbers. They are
     * null until the matching load first runs, and empty until its response arrives, so findInList
     * rejects every entry during that window.
     */
    private ArrayList<SearchItem> openDigitItems, closeDigitItems, openPanaItems, closePanaItems;
    private SearchAdapter openDigitAdapter, closeDigitAdapter, openPanaAdapter, closePanaAdapter;

    String userId, userName, userFullName, userMobile, userEmail, referralCode, userProfile;
    boolean networkConnected;
    /**
     * Numeric balance used by the confirm dialog and the toolbar view. A value of 0 hides the
     * toolbar text.
     */
    double walletBalance = 0;
    /**
     * Raw balance text from the server, parsed again by validateAndPlaceBid. An empty or
     * unparsable value counts as 0 there.
     */
    String availableAmount = "";

    /**
     * Trimmed input texts captured by validateAndPlaceBid and read again by showConfirmDialog and
     * submitGameBid.
     */
    String openDigits = "", closeDigits = "", openPana = "", closePana = "", points = "";

    SwipeRefreshLayout swipeRefresh;
    TextView noInternetText;

    /**
     * Returns "find" when some item label equals value ignoring case, and an empty string
     * otherwise; callers only test isEmpty(). An empty list always gives "", so anything typed
     * before the number list loads is treated as invalid.
     */
    private String findInList(String value, List<SearchItem> list) {
        for (SearchItem item : list) {
            if (value.equalsIgnoreCase(item.getLabel())) {
                return "find";
            }
        }
        return "";
    }

    /**
     * Captures all inputs into fields, then checks them in a fixed order and stops at the first
     * failure with a toast. For input errors it also moves focus to the field at fault. Only when
     * every check passes does it open the confirm dialog. A typeId other than 17 or 18 falls
     * through both branches and nothing happens.
     */
    private void validateAndPlaceBid() {
        openDigits = openDigitInput.getText().toString().trim();
        closeDigits = closeDigitInput.getText().toString().trim();
        openPana = openPanaInput.getText().toString().trim();
        closePana = closePanaInput.getText().toString().trim();
        // Points are kept as text so the exact entry is what gets posted; the numeric copy below
        // is used only for the checks.
        points = pointsInput.getText().toString().trim();

        // Price per point and minimum points come from stored org details, with "1" and "10" used
        // when the keys are absent.
        SharedPreferences sharedPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointPrice = sharedPreferences.getString("point_price", "1");
        String pointMin = sharedPreferences.getString("point_minimum", "10");

        // Each parse falls back to 0 on bad text. For the price this makes every bid cost 0. For
        // the balance it means any bid with a positive cost fails the wallet check.
        double pointsValue = 0;
        try {
            pointsValue = Double.parseDouble(points);
        } catch (NumberFormatException e) {
        }

        double pricePerPoint = 0;
        try {
            pricePerPoint = Double.parseDouble(pointPrice);
        } catch (NumberFormatException e) {
        }

        double minPoints = 0;
        try {
            minPoints = Double.parseDouble(pointMin);
        } catch (NumberFormatException e) {
        }

        // Worked example: price 1 and 50 points give a cost of 50.0. With avail_amount "40" the
        // wallet check fails; with "50" it passes, because only a strictly larger cost is
        // rejected.
        double totalValue = pricePerPoint * pointsValue;
        double available = 0;
        try {
            // availableAmount stays empty until fetchBalance succeeds, so until then this stays 0
            // and any priced bid reads as low wallet.
            available = Double.parseDouble(availableAmount);
        } catch (NumberFormatException e) {
        }


        // Validation based on type: 17 pairs a digit with a pana, 18 pairs two panas

        if (typeId.equalsIgnoreCase("17")) {

            // Open session: an open digit paired with a close pana.
            if (session.equalsIgnoreCase("open")) {

                if (openDigits.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Open Digit", Toast.LENGTH_SHORT).show();
                    openDigitInput.setCursorVisible(true);
                    openDigitInput.requestFocus();
                    return;
                } else if (openDigits.length() != 1 || findInList(openDigits, openDigitItems).isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Invalid Open Digit", Toast.LENGTH_SHORT).show();
                    openDigitInput.setCursorVisible(true);
                    openDigitInput.requestFocus();
                    return;
                } else if (closePana.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Close Pana", Toast.LENGTH_SHORT).show();
                    closePanaInput.setCursorVisible(true);
                    closePanaInput.requestFocus();
                    return;
                } else if (closePana.length() != 3) {
                    Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_SHORT).show();
                    closePanaInput.setCursorVisible(true);
                    closePanaInput.requestFocus();
                    return;
                } else if (findInList(closePana, closePanaItems).isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_LONG).show();
                    closePanaInput.setCursorVisible(true);
                    closePanaInput.requestFocus();
                    return;
                } else if (points.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Points", Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                } else if (pointsValue < minPoints) {
                    Toast.makeText(GameHFSangam.this, "Points should be greater than " + pointMin, Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                } else if (totalValue > available) {
                    Toast.makeText(GameHFSangam.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    showConfirmDialog();
                }

            } else if (session.equalsIgnoreCase("close")) {

                if (openPana.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Open Pana", Toast.LENGTH_SHORT).show();
                    openPanaInput.setCursorVisible(true);
                    openPanaInput.requestFocus();
                    return;
                } else if (openPana.length() != 3 || findInList(openPana, openPanaItems).isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                    openPanaInput.setCursorVisible(true);
                    openPanaInput.requestFocus();
                    return;
                } else if (closeDigits.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Close Digit", Toast.LENGTH_SHORT).show();
                    closeDigitInput.setCursorVisible(true);
                    closeDigitInput.requestFocus();
                    return;
                } else if (closeDigits.length() != 1 || findInList(closeDigits, closeDigitItems).isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Invalid Close Digit", Toast.LENGTH_SHORT).show();
                    closeDigitInput.setCursorVisible(true);
                    closeDigitInput.requestFocus();
                    return;
                } else if (points.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Points", Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                } else if (pointsValue < minPoints) {
                    Toast.makeText(GameHFSangam.this, "Points should be greater than " + pointMin, Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                } else if (totalValue > available) {
                    Toast.makeText(GameHFSangam.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    showConfirmDialog();
                }
            }

        } else if (typeId.equalsIgnoreCase("18")) {

            if (openPana.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Enter Open Pana", Toast.LENGTH_SHORT).show();
                openPanaInput.setCursorVisible(true);
                openPanaInput.requestFocus();
                return;
            } else if (openPana.length() != 3 || findInList(openPana, openPanaItems).isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                openPanaInput.setCursorVisible(true);
                openPanaInput.requestFocus();
                return;
            } else if (closePana.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Enter Close Pana", Toast.LENGTH_SHORT).show();
                closePanaInput.setCursorVisible(true);
                closePanaInput.requestFocus();
                return;
            } else if (closePana.length() != 3 || findInList(closePana, closePanaItems).isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_SHORT).show();
                closePanaInput.setCursorVisible(true);
                closePanaInput.requestFocus();
                return;
            } else if (points.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Enter Points", Toast.LENGTH_SHORT).show();
                pointsInput.setCursorVisible(true);
                pointsInput.requestFocus();
                return;
            } else if (pointsValue < minPoints) {
                Toast.makeText(GameHFSangam.this, "Points should be greater than " + pointMin, Toast.LENGTH_SHORT).show();
                pointsInput.setCursorVisible(true);
                pointsInput.requestFocus();
                return;
            } else if (totalValue > available) {
                Toast.makeText(GameHFSangam.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                return;
            } else {
                showConfirmDialog();
            }
        }
    }

    /**
     * Called from fetchBalance and onCreateOptionsMenu. The null check covers a balance that
     * arrives before the menu is inflated. Visibility is written only when it actually changes.
     */
    private void updateWalletView() {
        if (walletMenuText != null) {
            if (walletBalance == 0) {
                if (walletMenuText.getVisibility() != View.GONE) {
                    walletMenuText.setVisibility(View.GONE);
                }
            } else {
                walletMenuText.setText(formatAmount(walletBalance));
                if (walletMenuText.getVisibility() != View.VISIBLE) {
                    walletMenuText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Last gate before posting. It hides submit, shows progress, and asks the server for its own
     * date and time, so the open-time check does not depend on the device clock. Malformed JSON
     * and network errors both end in the closed alert.
     */
    private void checkBidTime() {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://bidding-api.example/api/date_time.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("date") && jsonObject.has("time")) {
                                String serverDate = jsonObject.getString("date");
                                String serverTime = jsonObject.getString("time");

                                // Both strings share the server date, so only the times decide.
                                // Server time "10:15:00" against gameOpen "10:30:00" means the
                                // open time is still later, and the bid is sent.
                                String current = (serverDate + " " + serverTime).trim();
                                String compare = (serverDate + " " + gameOpen).trim();

                                // The extra trims have no effect here, since both strings were
                                // already trimmed.
                                if (isTimeAfter(current.trim(), compare.trim())) {
                                    submitGameBid(submitButton, progressBar);
                                } else {
                                    showBidClosedAlert();
                                }
                            }
                        } catch (JSONException e) {
                            showBidClosedAlert();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showBidClosedAlert();
                    }
                }) {

            // The time request is posted with no form fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // retry rethrows the error, so Volley gives up after the first failure whatever the count
        // returns, and the error listener runs once. The timeout is in milliseconds.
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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Each request creates its own request queue from the base context.
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    /**
     * Shows a summary of the single bid. The dialog is not cancelable, so only its two buttons
     * close it. Confirm continues to checkBidTime; cancel only dismisses.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutRes.dialog_sangam_confirm);
        dialog.setCancelable(false);

        TextView gameNameText = dialog.findViewById(IdRes.game_title);
        TextView betCountText = dialog.findViewById(IdRes.bid_count);
        TextView amountText = dialog.findViewById(IdRes.bid_amount);
        TextView walletText = dialog.findViewById(IdRes.wallet_before);
        TextView afterWalletText = dialog.findViewById(IdRes.wallet_after);

        SharedPreferences sharedPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // The price is read again rather than passed in, so it matches what validateAndPlaceBid
        // just used as long as the stored value has not changed in between.
        String pointPrice = sharedPreferences.getString("point_price", "1");

        double pointsValue = 0;
        try {
            pointsValue = Double.parseDouble(points);
        } catch (NumberFormatException e) {
        }

        double pricePerPoint = 0;
        try {
            pricePerPoint = Double.parseDouble(pointPrice);
        } catch (NumberFormatException e) {
        }

        // Worked example: wallet 500, price 1 and 50 points show an amount of 50.0, a wallet of
        // 500.0 and an after-bid value of 450.0.
        double totalValue = pricePerPoint * pointsValue;

        // Turning walletBalance into text and parsing it back yields the same double.
        double walletValue = 0;
        try {
            walletValue = Double.parseDouble(String.valueOf(walletBalance));
        } catch (NumberFormatException e) {
        }

        double afterWalletValue = walletValue - totalValue;

        gameNameText.setText(gameTitle + " (" + typeTitle + ")");
        // Each submission places exactly one bid, so the count is fixed.
        betCountText.setText("1");
        amountText.setText(" " + formatDecimal(totalValue));
        walletText.setText(" " + formatDecimal(walletValue));
        afterWalletText.setText(" " + formatDecimal(afterWalletValue));

        Button yesBtn = dialog.findViewById(IdRes.btn_confirm);
        Button noBtn = dialog.findViewById(IdRes.btn_cancel);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog from staying over the progress state, the
                // closed alert or the restart that follows.
                dialog.dismiss();
                checkBidTime();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(ColorIds.dialog_background);
        dialog.show();
    }

    /**
     * Loads the user's wallet amount and writes it to availableAmount as text, for validation, and
     * to walletBalance as a number, for display. It then updates the header text and the toolbar
     * view.
     */
    private void fetchBalance(String uId) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://bidding-api.example/api/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("avail_amount")) {

                                // getString returns a JSON null as the text "null", which the next
                                // check clears.
                                availableAmount = jsonObject.getString("avail_amount");

                                if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) {
                                    availableAmount = "";
                                }

                                // The header is reset to 0.0 first, so a value that fails to parse
                                // shows zero while walletBalance keeps its previous value.
                                balanceText.setText("Balance : \u20B90.0");
                                try {
                                    walletBalance = Double.parseDouble(availableAmount);
                                    balanceText.setText("Balance : \u20B9" + formatAmount(walletBalance));
                                } catch (NumberFormatException e) {
                                    // Ignore
                                }
                                // The spinner stops and the toolbar updates only when the key is
                                // present. A response without it leaves both as they were.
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
                        // On error the balance fields keep their previous values.
                        swipeRefresh.setRefreshing(false);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                // uId is captured from the call, so a later change to userId does not affect a
                // request already built.
                params.put("user_id", uId);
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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    /**
     * Posts the bid. The button and progress bar are passed in and restored when any response or
     * error arrives. The pair posted as digits and digits2 follows the same type and session rules
     * as the validator.
     */
    private void submitGameBid(Button button, ProgressBar progressBar) {
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // This query is built but never sent; the request below posts the same values as form parameters
        Uri.Builder ub = Uri.parse("https://bidding-api.example/api/game.php").buildUpon();
        ub.appendQueryParameter("type", "start");
        ub.appendQueryParameter("u_id", userId);
        ub.appendQueryParameter("g_id", gameId);
        ub.appendQueryParameter("from_time", gameOpen);
        ub.appendQueryParameter("to_time", gameClose);
        ub.appendQueryParameter("game_name", gameTitle);
        ub.appendQueryParameter("sub_game", typeTitle);
        ub.appendQueryParameter("total_amt", typeTitle);
        if (typeId.equalsIgnoreCase("17")) {
            if (session.equalsIgnoreCase("open")) {
                ub.appendQueryParameter("digits", openDigits);
                ub.appendQueryParameter("digits2", closePana);
            } else if (session.equalsIgnoreCase("close")) {
                ub.appendQueryParameter("digits", openPana);
                ub.appendQueryParameter("digits2", closeDigits);
            }
        } else if (typeId.equalsIgnoreCase("18")) {
            ub.appendQueryParameter("digits", openPana);
            ub.appendQueryParameter("digits2", closePana);
        }
        ub.appendQueryParameter("points", points);
        ub.appendQueryParameter("session", session);

        StringRequest request = new StringRequest(Request.Method.POST, "https://bidding-api.example/api/game.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jResponse = new ResponseParser(response).parse();
                        try {
                            // Restored before any key is read, so a response missing "error" still
                            // brings the button back.
                            button.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            String error = jResponse.getString("error");
                            // Only the exact text "false" counts as success; any other value shows
                            // the server message as a failure.
                            if (error.equals("false")) {
                                Toast.makeText(GameHFSangam.this, jResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                                // Relaunching with the same intent and finishing gives a fresh
                                // screen with the same game extras and empty inputs.
                                startActivity(getIntent());
                                finish();
                            } else {
                                Toast.makeText(GameHFSangam.this, jResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            // The balance is refreshed after every outcome, since a placed bid
                            // changes it.
                            fetchBalance(userId);
                        } catch (JSONException e) {
                            fetchBalance(userId);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        button.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        fetchBalance(userId);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // The form fields repeat the values of the built query. For type 18 the session is
                // sent as an empty string.
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", userId);
                params.put("g_id", gameId);
                params.put("from_time", gameOpen);
                params.put("to_time", gameClose);
                params.put("game_name", gameTitle);
                params.put("sub_game", typeTitle);

                if (typeId.equalsIgnoreCase("17")) {
                    if (session.equalsIgnoreCase("open")) {
                        params.put("digits", openDigits);
                        params.put("digits2", closePana);
                    } else if (session.equalsIgnoreCase("close")) {
                        params.put("digits", openPana);
                        params.put("digits2", closeDigits);
                    }
                } else if (typeId.equalsIgnoreCase("18")) {
                    params.put("digits", openPana);
                    params.put("digits2", closePana);
                }
                params.put("points", points);
                params.put("session", session);
                return params;
            }
        };

        // The same no-retry policy, with a shorter timeout.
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

        // This queue is created from the activity rather than the base context.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Shown when the server time check fails or cannot run. OK opens the main screen without
     * finishing this one, and the dialog cannot be dismissed any other way.
     */
    private void showBidClosedAlert() {
        new AlertDialog.Builder(this, ThemeIds.alert_dialog)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GameHFSangam.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(AnimRes.screen_enter, AnimRes.screen_exit);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Acts only on enabled, focusable fields. Posting to the view's queue lets the current touch
     * finish and focus settle before the keyboard is requested.
     */
    private void showKeyboard(final EditText edit) {
        if (edit.isEnabled() && (edit.isFocusable())) {
            // show keyboard
            edit.post(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Only the last grouping interval in the pattern counts, so digits group by three. For
     * example, 1234567.891 formats as 1,234,567.89 and 50.0 as 50, using the default locale's
     * symbols.
     */
    public static String formatAmount(Number amount) {
        double value = amount.doubleValue();

        DecimalFormat decimalFormat = new DecimalFormat("#,##,###.##");
        return decimalFormat.format(value);
    }

    /**
     * Fetches the pana list for gameType and binds the same numbers to both inputs, through two
     * separate lists and adapters. The lists are replaced when the call starts, not when the
     * response arrives, so validation sees empty lists until then.
     */
    private void loadSangamNumbers(String gameType, AutoCompleteTextView openInput, AutoCompleteTextView closeInput) {
        openPanaItems = new ArrayList<>();
        closePanaItems = new ArrayList<>();
        JsonArrayRequest request = new JsonArrayRequest("https://bidding-api.example/api/number_master.php?type=" + gameType,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // An element without "number" is skipped and the loop goes on with the
                        // rest.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jObj = response.getJSONObject(i);
                                String number = jObj.getString("number");
                                // Separate item objects are built for each list, so the two
                                // adapters share no entries.
                                openPanaItems.add(new SearchItem(number));
                                closePanaItems.add(new SearchItem(number));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        openPanaAdapter = new SearchAdapter(GameHFSangam.this, LayoutRes.item_search, openPanaItems);
                        openInput.setAdapter(openPanaAdapter);
                        closePanaAdapter = new SearchAdapter(GameHFSangam.this, LayoutRes.item_search, closePanaItems);
                        closeInput.setAdapter(closePanaAdapter);
                        // For type 17 both this load and loadSubGameNumbers stop the spinner, so
                        // it stops when the first of them finishes.
                        swipeRefresh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
        );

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
     * Sets up the whole screen: user session, game extras, inputs, and the layouts and length
     * limits for the type. When online it then starts the first balance and number loads.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_game_hf_sangam);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // User details from the stored login session. Of these, only userId is sent in requests
        // here.
        SharedPreferences globalSharedPref = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = globalSharedPref.getString("uId", "");
        userFullName = globalSharedPref.getString("uFullName", "");
        userName = globalSharedPref.getString("uUserName", "");
        userMobile = globalSharedPref.getString("uMobile", "");
        userEmail = globalSharedPref.getString("uEmail", "");
        referralCode = globalSharedPref.getString("uRCode", "");
        userProfile = globalSharedPref.getString("uProfile", "");

        swipeRefresh = findViewById(IdRes.swipe_refresh);
        swipeRefresh.setColorSchemeColors(
                Color.RED,           // Red
                Color.GREEN,         // Green
                Color.BLUE,          // Blue
                Color.CYAN           // Cyan/Aqua
        );

        balanceText = findViewById(IdRes.balance_text);
        noInternetText = findViewById(IdRes.no_internet);

        // Without extras every field keeps its empty default, so no type layout is configured and
        // no number list loads.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        TextView gameNameText = findViewById(IdRes.game_title);
        gameNameText.setText(gameTitle + ", " + typeTitle);
        gameNameText.setSelected(true);
        final Date currentTime = Calendar.getInstance().getTime();
        // A display-only date in the device locale; the time checks use their own formats.
        String date = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault()).format(currentTime);
        dateText = findViewById(IdRes.date_text);
        dateText.setText(date);

        LinearLayout openDigitLayout = findViewById(IdRes.open_digit_layout);
        LinearLayout openPanaLayout = findViewById(IdRes.open_pana_layout);
        LinearLayout closePanaLayout = findViewById(IdRes.close_pana_layout);
        LinearLayout closeDigitLayout = findViewById(IdRes.close_digit_layout);
        gameIcon = findViewById(IdRes.game_icon);
        digitLayout = findViewById(IdRes.digit_layout);

        pointsInput = findViewById(IdRes.points_input);
        openDigitInput = findViewById(IdRes.open_digit_input);
        closePanaInput = findViewById(IdRes.close_pana_input);
        openPanaInput = findViewById(IdRes.open_pana_input);
        closeDigitInput = findViewById(IdRes.close_digit_input);

        // Suggestions appear after a single typed character.
        openDigitInput.setThreshold(1);
        closePanaInput.setThreshold(1);
        openPanaInput.setThreshold(1);
        closeDigitInput.setThreshold(1);

        // Returning false lets the field still take focus and handle the touch normally after the
        // keyboard request.
        openDigitInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(openDigitInput);
                return false;
            }
        });
        closePanaInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(closePanaInput);
                return false;
            }
        });
        openPanaInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(openPanaInput);
                return false;
            }
        });
        closeDigitInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(closeDigitInput);
                return false;
            }
        });

        digitTypeLayout = findViewById(IdRes.digit_type_layout);
        openRadio = findViewById(IdRes.radio_open);
        closeRadio = findViewById(IdRes.radio_close);
        submitButton = findViewById(IdRes.btn_submit);
        progressBar = findViewById(IdRes.progress_bar);

        if (!typeIcon.isEmpty()) {
            // typeIcon holds a drawable resource id as decimal text.
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else {
            gameIcon.setVisibility(View.GONE);
        }

        // Starts in the open-session layout, matching the default session "open".
        if (typeId.equalsIgnoreCase("17")) {

            openDigitLayout.setVisibility(View.VISIBLE);
            openPanaLayout.setVisibility(View.GONE);
            closePanaLayout.setVisibility(View.VISIBLE);
            closeDigitLayout.setVisibility(View.GONE);

            // The length limits match the validator: one character for digits and three for panas.
            // One filter array can serve both views.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(1);
            openDigitInput.setFilters(filterArray);
            closeDigitInput.setFilters(filterArray);

            InputFilter[] filterArray2 = new InputFilter[1];
            filterArray2[0] = new InputFilter.LengthFilter(3);
            openPanaInput.setFilters(filterArray2);
            closePanaInput.setFilters(filterArray2);

            // The two loads run at the same time, and either list may arrive first.
            loadSubGameNumbers("Single%20Digits", openDigitInput, closeDigitInput);
            loadSangamNumbers("sangam", openPanaInput, closePanaInput);
        } else if (typeId.equalsIgnoreCase("18")) {

            openDigitLayout.setVisibility(View.GONE);
            openPanaLayout.setVisibility(View.VISIBLE);
            closePanaLayout.setVisibility(View.VISIBLE);
            closeDigitLayout.setVisibility(View.GONE);

            // An empty session keeps the type-17 session branches from ever applying, and the
            // radio group is hidden.
            session = "";
            digitTypeLayout.setVisibility(View.GONE);

            InputFilter[] filterArray2 = new InputFilter[1];
            filterArray2[0] = new InputFilter.LengthFilter(3);
            openPanaInput.setFilters(filterArray2);
            closePanaInput.setFilters(filterArray2);

            loadSangamNumbers("sangam", openPanaInput, closePanaInput);
        }

        // Each radio shows exactly the pair of inputs that validateAndPlaceBid checks for the
        // session it sets, then re-evaluates the submit button.
        openRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRadio.setChecked(true);
                closeRadio.setChecked(false);

                openDigitLayout.setVisibility(View.VISIBLE);
                openPanaLayout.setVisibility(View.GONE);
                closePanaLayout.setVisibility(View.VISIBLE);
                closeDigitLayout.setVisibility(View.GONE);

                // This must match the session names tested in validateAndPlaceBid and
                // submitGameBid, which compare them ignoring case.
                session = "open";
                updateBidButton();
            }
        });

        closeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRadio.setChecked(false);
                closeRadio.setChecked(true);

                openDigitLayout.setVisibility(View.GONE);
                openPanaLayout.setVisibility(View.VISIBLE);
                closePanaLayout.setVisibility(View.GONE);
                closeDigitLayout.setVisibility(View.VISIBLE);

                session = "close";
                updateBidButton();
            }
        });

        // The first gate uses the device clock. A submit is accepted only while today's date plus
        // gameOpen is still later than now. If gameOpen does not parse with seconds, isTimeAfter
        // returns false and the window reads as closed.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentDateTime = getCurrentDateTime();
                boolean isBeforeClose = isTimeAfter(currentDateTime, getCurrentDate() + " " + gameOpen);
                if (!isBeforeClose) {
                    Toast.makeText(GameHFSangam.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    validateAndPlaceBid();
                }
            }
        });

        //Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh checks connectivity again, then reloads the balance and the
                // number lists for the type and reapplies the same length filters as onCreate.
                networkConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (networkConnected) {
                    noInternetText.setVisibility(View.GONE);
                    updateBidButton();
                    fetchBalance(userId);
                    if (typeId.equalsIgnoreCase("17")) {

                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(1);
                        openDigitInput.setFilters(filterArray);
                        closeDigitInput.setFilters(filterArray);

                        InputFilter[] filterArray2 = new InputFilter[1];
                        filterArray2[0] = new InputFilter.LengthFilter(3);
                        openPanaInput.setFilters(filterArray2);
                        closePanaInput.setFilters(filterArray2);

                        loadSubGameNumbers("Single%20Digits", openDigitInput, closeDigitInput);
                        loadSangamNumbers("sangam", openPanaInput, closePanaInput);
                    } else if (typeId.equalsIgnoreCase("18")) {
                        InputFilter[] filterArray2 = new InputFilter[1];
                        filterArray2[0] = new InputFilter.LengthFilter(3);
                        openPanaInput.setFilters(filterArray2);
                        closePanaInput.setFilters(filterArray2);

                        loadSangamNumbers("sangam", openPanaInput, closePanaInput);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    noInternetText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        // The first load runs only when a network is available at creation; otherwise the
        // no-internet text stays until a refresh succeeds.
        networkConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (networkConnected) {
            noInternetText.setVisibility(View.GONE);
            // Runs only once when the activity is first created
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    // Posting to the refresh view delays these calls until it is attached and laid
                    // out.
                    updateBidButton();
                    fetchBalance(userId);
                }
            });
        } else {
            noInternetText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Works like loadSangamNumbers but fills the single-digit lists, queried by sub_game name. The
     * caller passes a name that is already URL-encoded.
     */
    private void loadSubGameNumbers(String gameType, AutoCompleteTextView openInput, AutoCompleteTextView closeInput) {
        openDigitItems = new ArrayList<>();
        closeDigitItems = new ArrayList<>();
        JsonArrayRequest request = new JsonArrayRequest("https://bidding-api.example/api/number_master.php?sub_game=" + gameType,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jObj = response.getJSONObject(i);
                                String number = jObj.getString("number");
                                openDigitItems.add(new SearchItem(number));
                                closeDigitItems.add(new SearchItem(number));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        openDigitAdapter = new SearchAdapter(GameHFSangam.this, LayoutRes.item_search, openDigitItems);
                        openInput.setAdapter(openDigitAdapter);
                        closeDigitAdapter = new SearchAdapter(GameHFSangam.this, LayoutRes.item_search, closeDigitItems);
                        closeInput.setAdapter(closeDigitAdapter);
                        // Spinner handling is shared with loadSangamNumbers: the first load to
                        // finish stops it.
                        swipeRefresh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
        );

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
     * Shows the same device-clock window as the submit gate on the button itself. It is re-run
     * only at first load, on refresh and on radio changes.
     */
    private void updateBidButton() {
        String currentDateTime = getCurrentDateTime();
        boolean isBeforeClose = isTimeAfter(currentDateTime, getCurrentDate() + " " + gameOpen);
        if (!isBeforeClose) {
            submitButton.setEnabled(false);
            submitButton.setBackground(getResources().getDrawable(DrawableIds.button_disabled));
            submitButton.setText("Bidding Closed");
        } else {
            submitButton.setEnabled(true);
            submitButton.setText("Submit Bid");
            submitButton.setBackground(getResources().getDrawable(DrawableIds.button_enabled));
        }
    }

    /**
     * Uses the same date pattern as getCurrentDateTime, so the date joined with gameOpen matches
     * the format isTimeAfter parses.
     */
    private String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(new Date());
        return date;
    }

    private String getCurrentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(new Date());
        return date;
    }

    /**
     * Parses both strings with one pattern and returns true only when dbTime is strictly later
     * than current. Any failure returns false, including null input or a time missing its seconds.
     * Example on the same day: current 10:15:00 with dbTime 10:30:00 gives true; equal times give
     * false.
     */
    public static boolean isTimeAfter(String current, String dbTime) {
        boolean isBefore = false;
        try {
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dbTimeDate = serverFormat.parse(dbTime);
            Date CurrentTimeDate = serverFormat.parse(current);
            isBefore = dbTimeDate.after(CurrentTimeDate);
        } catch (Exception ex) {
        }
        return isBefore;
    }

    /**
     * Always prints one decimal with a dot, using US symbols. For example, 450 gives 450.0 and
     * 12.36 gives 12.4.
     */
    public String formatDecimal(double inputValue) {
        try {
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("##0.0", decimalFormatSymbols);

            return df.format(inputValue);
        } catch (NumberFormatException e) {
            return "" + inputValue;
        }
    }

    /**
     * Back opens GameType1 with the game extras. super is not called, so the key press does not
     * close this screen by itself.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GameHFSangam.this, GameType1.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", gameOpen);
        intent.putExtra("gameClose", gameClose);
        startActivity(intent);
        overridePendingTransition(AnimRes.screen_enter, AnimRes.screen_exit);
    }

    /**
     * Binds the wallet action view. updateWalletView runs right after binding so that a balance
     * already loaded is shown at once.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.wallet_menu, menu);
        final MenuItem walletItem = menu.findItem(IdRes.action_wallet);

        walletItem.setVisible(true);
        final View walletLayout = walletItem.getActionView();

        walletMenuText = walletLayout.findViewById(IdRes.wallet_text);

        updateWalletView();
        // An action view does not pass its clicks to its menu item, so the click is forwarded by
        // hand. No branch handles the wallet id, so it ends in the superclass.
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow leads to the same screen, with the same extras, as onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:

                Intent intent = new Intent(GameHFSangam.this, GameType1.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameTitle", gameTitle);
                intent.putExtra("gameOpen", gameOpen);
                intent.putExtra("gameClose", gameClose);
                startActivity(intent);
                overridePendingTransition(AnimRes.screen_enter, AnimRes.screen_exit);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checked on every resume, because the device clock drives updateBidButton and the submit
     * gate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Warn when automatic date and time is turned off
        try {
            if (Settings.Global.getInt(getContentResolver(),
                    Settings.Global.AUTO_TIME) == 0) {
                // AutoTimeDialog is constructed with this activity whenever automatic time is off.
                // A missing setting is ignored.
                new AutoTimeDialog(GameHFSangam.this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }
}
