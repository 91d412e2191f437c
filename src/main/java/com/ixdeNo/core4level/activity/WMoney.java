/*
 * Lets the signed-in user ask to withdraw from their wallet balance. onCreate reads the session
 * from the "teraSession" preferences and builds the payment-method radio buttons from saved payout
 * details. It then fetches the balance and support contacts from the server, and both replies
 * arrive asynchronously. The request button checks the typed amount against the fetched balance, a
 * chosen method and a minimum read from "orgDetails" before posting the withdrawal. selectedMethod
 * and selectedNumber are shared fields: the radio listeners set them and requestWithdrawal reads
 * them, so the buttons must be found before loadPaymentMethods runs.
 */
package com.ixdeNo.core4level.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import app.network.ResponseParser;

import com.ixdeNo.core3level.Profile;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WMoney extends AppCompatActivity {

    String userId, fullName, userName, mobile, email, referralCode, profile;

    RadioButton paytmButton, phonepeButton, googlePayButton, bankButton;

    /**
     * Balance text from the server. It stays empty until loadAvailableAmount succeeds, and the
     * click handler then treats it as zero.
     */
    String availAmount = "";

    /**
     * Labels of the methods that have saved details. Only its size is checked, and an empty list
     * sends the user to Profile.
     */
    List<String> paymentMethods = new ArrayList<>();

    /**
     * Code of the chosen method, sent as req_mthd. While it is empty, the request button refuses
     * to proceed.
     */
    String selectedMethod = "";
    /**
     * Saved detail of the chosen method, sent as req_number. For the bank it holds the whole
     * labelled text.
     */
    String selectedNumber = "";

    /**
     * Payout details from preferences, with the literal text "null" treated as empty.
     */
    String paytmNumber = "", phonepeNumber = "", googlePayNumber = "", bankDetails = "";

    /**
     * Filled by loadSupportContacts from the organisation endpoint.
     */
    String supportWhatsapp = "", supportEmail = "";



    /**
     * Opens the screen named by the "from" extra, a fully qualified class name, or the main
     * activity if there is none. finish() runs only after startActivity succeeds, so an unknown
     * class name swallows the exception and leaves this screen open.
     */
    private void returnToCaller() {
        String sourceActivity = "com.ixdeNo.core3level.MainActivity";

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
            sourceActivity = getIntent().getStringExtra("from");
        }

        try {
            Class classz = Class.forName(sourceActivity);
            startActivity(new Intent(WMoney.this, classz));
            overridePendingTransition(AnimRes.returnEnter, AnimRes.returnExit);
            finish();
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Posts type=wallet and user_id. A reply holding avail_amount is stored trimmed and shown to
     * one decimal, so "1234.56" shows "1234.6". Bad JSON or non-numeric text is only logged, and a
     * network error leaves the label unchanged.
     */
    private void loadAvailableAmount(final String userId){

        final TextView availAmountText = findViewById(IdRes.availAmountText);

        StringRequest request = new StringRequest(Request.Method.POST, "https://wallet-api.example/api/check_avail_amount.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    if(object.has("avail_amount")) {
                        // Assigned before parsing, so non-numeric text stays in availAmount and
                        // the click handler's parse falls back to zero.
                        availAmount = object.getString("avail_amount").trim();
                        availAmountText.setText(""+formatAmount(Double.valueOf(availAmount)));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("type","wallet");
                map.put("user_id",userId);
                return map;
            }
        };
        // Volley uses getCurrentTimeout as the timeout, here 5000000 ms. retry() rethrows, so the
        // first failure ends the request with no second attempt.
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
     * Clears the contacts, then reads each array element in turn. A later element overwrites an
     * earlier one, so the last element that has both keys wins. If an element lacks "whatsapp",
     * getString throws before its email is read.
     */
    private void loadSupportContacts(){
        supportWhatsapp = "";
        supportEmail = "";
        JsonArrayRequest request = new JsonArrayRequest("https://wallet-api.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray s) {

                for (int i = 0; i < s.length(); i++) {

                    JSONObject object = null;
                    try {
                        object = s.getJSONObject(i);
                        supportWhatsapp = object.getString("whatsapp");
                        supportEmail = object.getString("email");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        // 50000 ms timeout, and because retry() rethrows, only one attempt is made.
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
     * Rebuilds the method list from preferences on each call, shows only the buttons whose method
     * has a detail, and wires their click listeners. If no method has a detail, it shows a toast
     * and opens Profile without finishing, so this screen stays beneath it.
     */
    private void loadPaymentMethods() {

        paymentMethods = new ArrayList<>();
        paytmNumber = "";
        phonepeNumber = "";
        googlePayNumber = "";
        bankDetails = "";
        SharedPreferences prefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        paytmNumber = prefs.getString("uPaytm","");
        phonepeNumber = prefs.getString("uPhonepe","");
        googlePayNumber = prefs.getString("uGooglePe","");
        bankDetails = prefs.getString("uBank","");

        // A stored value can be the text "null", which counts as absent, as does a null.
        if (paytmNumber == null || paytmNumber.equalsIgnoreCase("null")) {
            paytmNumber = "";
        }
        if (phonepeNumber == null || phonepeNumber.equalsIgnoreCase("null")) {
            phonepeNumber = "";
        }
        if (googlePayNumber == null || googlePayNumber.equalsIgnoreCase("null")) {
            googlePayNumber = "";
        }
        if (bankDetails == null || bankDetails.equalsIgnoreCase("null")) {
            bankDetails = "";
        }

        // Bank details are stored as labelled text; drop them if any field is blank
        if(!bankDetails.isEmpty()) {
            // 16 is the length of "Account Holder :" and of "Account Number :", and 11 is the
            // length of "Ifsc Code :", so each substring starts just after its label. The labels
            // are expected in that order. For example, "Account Holder : A Account Number : 12
            // Ifsc Code : X" yields "A", "12" and "X".
            String aHolder = bankDetails.substring(bankDetails.indexOf("Account Holder :") + 16, bankDetails.indexOf("Account Number :")).trim();
            String aNumber = bankDetails.substring(bankDetails.indexOf("Account Number :") + 16, bankDetails.indexOf("Ifsc Code :")).trim();
            String aIfsc = bankDetails.substring(bankDetails.indexOf("Ifsc Code :") + 11).trim();
            if (aHolder.length() <= 0 || aNumber.length() <= 0 || aIfsc.length() <= 0) {
                bankDetails = "";
            }
        }

        // A method with a non-empty detail gets a label and a visible button. The others are
        // hidden so they cannot be picked.
        if(!paytmNumber.isEmpty()){
            paymentMethods.add("Paytm");
            paytmButton.setVisibility(View.VISIBLE);
        } else{
            paytmButton.setVisibility(View.GONE);
        }

        if(!phonepeNumber.isEmpty()){
            paymentMethods.add("Phonepe");
            phonepeButton.setVisibility(View.VISIBLE);
        } else {
            phonepeButton.setVisibility(View.GONE);
        }

        if(!googlePayNumber.isEmpty()){
            paymentMethods.add("Googlepay");
            googlePayButton.setVisibility(View.VISIBLE);
        } else {
            googlePayButton.setVisibility(View.GONE);
        }

        if(!bankDetails.isEmpty()){
            paymentMethods.add("Bank");
            bankButton.setVisibility(View.VISIBLE);
        } else {
            bankButton.setVisibility(View.GONE);
        }

        // Each listener checks its own button and unchecks the other three, keeping one choice.
        // The number field is read when the button is clicked, not when the listener is attached.
        paytmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytmButton.setChecked(true);
                phonepeButton.setChecked(false);
                googlePayButton.setChecked(false);
                bankButton.setChecked(false);
                // The method codes sent to the server are "paytm", "phonepe", "googlepay" and
                // "bank_details".
                selectedMethod = "paytm";
                selectedNumber = paytmNumber;

            }
        });

        phonepeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytmButton.setChecked(false);
                phonepeButton.setChecked(true);
                googlePayButton.setChecked(false);
                bankButton.setChecked(false);
                selectedMethod = "phonepe";
                selectedNumber = phonepeNumber;
            }
        });

        googlePayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytmButton.setChecked(false);
                phonepeButton.setChecked(false);
                googlePayButton.setChecked(true);
                bankButton.setChecked(false);
                selectedMethod = "googlepay";
                selectedNumber = googlePayNumber;
            }
        });

        bankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytmButton.setChecked(false);
                phonepeButton.setChecked(false);
                googlePayButton.setChecked(false);
                bankButton.setChecked(true);
                selectedMethod = "bank_details";
                selectedNumber = bankDetails;
            }
        });

        // Checked after the listeners are attached, so the buttons stay wired even when the user
        // is sent to Profile.
        if(paymentMethods.size()==0){
            Toast.makeText(this, "Add Your Payment Method", Toast.LENGTH_LONG).show();
            startActivity(new Intent(WMoney.this, Profile.class));
            overridePendingTransition(AnimRes.returnEnter, AnimRes.returnExit);
        }
    }

    /**
     * Shows a progress dialog and posts a pending debit ("dr") of the given amount with zero tax,
     * using the currently selected method and detail. The dialog is dismissed on both success and
     * error. If "error" is "false", the history screen opens; otherwise the server's msg is shown.
     */
    private void requestWithdrawal(final String amount, final String description) {

            final ProgressDialog progressDialog;

            progressDialog = new ProgressDialog(WMoney.this);
            progressDialog.show();


            android.net.Uri.Builder uriBuilder = android.net.Uri.parse("https://wallet-api.example/api/withdraw_request.php").buildUpon();
            uriBuilder.appendQueryParameter("action", "add");
            uriBuilder.appendQueryParameter("f_uid", userId);
            uriBuilder.appendQueryParameter("title", "Money Withdraw From");
            uriBuilder.appendQueryParameter("subject", "Wallet");
            uriBuilder.appendQueryParameter("description", description);
            uriBuilder.appendQueryParameter("t_type", "dr");
            uriBuilder.appendQueryParameter("type", "WALLET");
            uriBuilder.appendQueryParameter("amount", amount);
            uriBuilder.appendQueryParameter("tax", "0");
            uriBuilder.appendQueryParameter("status", "pending");
            uriBuilder.appendQueryParameter("req_mthd", selectedMethod );
            uriBuilder.appendQueryParameter("req_number", selectedNumber );

            StringRequest request = new StringRequest(Request.Method.POST, "https://wallet-api.example/api/withdraw_request.php"
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    progressDialog.dismiss();

                    ResponseParser parser = new ResponseParser(response);
                    JSONObject object = parser.parse();
                    try {
                        // The parsed object must carry "error" as a string. A missing key throws
                        // JSONException, which is only logged after the dialog has already closed.
                        if (object.getString("error").equals("false")) {
                            Intent intent = new Intent(WMoney.this, WHistory.class);
                            intent.putExtra("type","request");
                            // The package name plus the Wallet path forms the class name handed on
                            // as the return target.
                            intent.putExtra("from",WMoney.this.getPackageName() + ".core4level.activity.Wallet");
                            startActivity(intent);
                            overridePendingTransition(AnimRes.openTransition, AnimRes.openTransition);

                        } else {
                            Toast.makeText(WMoney.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();
                }
            }){
                // Volley sends this map as the form-encoded POST body. amount is the text built in
                // onCreate, such as "1500.0".
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "add");
                    map.put("f_uid", userId);
                    map.put("title", "Money Withdraw From");
                    map.put("subject", "Wallet");
                    map.put("description", description);
                    map.put("t_type", "dr");
                    map.put("type", "WALLET");
                    map.put("amount",amount);
                    map.put("tax","0");
                    map.put("status", "pending");
                    map.put("req_mthd", selectedMethod );
                    map.put("req_number", selectedNumber );

                    return map;
                }
            };
            // Same single-attempt policy with a 50000 ms timeout.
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
     * US symbols keep the decimal separator a dot on every device locale. "##0.0" gives one
     * decimal place, at least one integer digit and no grouping, so 0.04 becomes "0.0" and
     * 12345.67 becomes "12345.7".
     */
    public String formatAmount(double value) {
        try {
            final DecimalFormatSymbols df = new DecimalFormatSymbols( Locale.US );

            DecimalFormat formatter = new DecimalFormat("##0.0", df);
            return formatter.format(value);
        } catch (NumberFormatException e) {
            return "" + value;
        }
    }

    /**
     * The back button and the up button both go through returnToCaller.
     */
    @Override
    public void onBackPressed() {
       returnToCaller();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.withdrawMoneyLayout);
        getSupportActionBar().setTitle("Withdraw Points");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // >>>>>>>>>>>>>>>>>>>>> My Session >>>>>>>>>>>>>>>>>>>>>
        SharedPreferences prefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = prefs.getString("uId", "");
        fullName = prefs.getString("uFullName", "");
        userName = prefs.getString("uUserName", "");
        mobile = prefs.getString("uMobile", "");
        email = prefs.getString("uEmail", "");
        referralCode = prefs.getString("uRCode", "");
        profile = prefs.getString("uProfile","");

        // The buttons must be found before loadPaymentMethods, which sets their visibility and
        // listeners.
        paytmButton =  findViewById(IdRes.paytmRadio);
        phonepeButton =  findViewById(IdRes.phonepeRadio);
        googlePayButton =  findViewById(IdRes.googlePayRadio);
        bankButton =  findViewById(IdRes.bankRadio);

        loadPaymentMethods();

        // The balance and contacts load asynchronously, so a click before the reply sees
        // availAmount empty.
        loadAvailableAmount(userId);
        loadSupportContacts();

        final EditText amount = findViewById(IdRes.amountInput);

        Button requestMoney = findViewById(IdRes.requestButton);
        // Checks run in order: empty text, no method chosen, more than the balance, less than the
        // minimum. For example, with a balance of "2000" and the default minimum, typing "1500"
        // passes and sends "1500.0", while "500" gets the minimum message.
        requestMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The balance is empty until the server has answered
                double available = 0;
                try {
                    available = Double.parseDouble(availAmount);
                } catch (NumberFormatException e){

                }
                String typedAmount = amount.getText().toString().trim();

                SharedPreferences prefs = getSharedPreferences("orgDetails", MODE_PRIVATE);
                // Falls back to "1000" when Wallet has not yet stored min_withdrawal. Non-numeric
                // stored text leaves the minimum at 0.
                String minWithdraw = prefs.getString("min_withdrawal", "1000");
                double mWithdraw = 0, reqAmount = 0;

                try {
                    // Non-numeric input such as "abc" leaves reqAmount at 0, which then usually
                    // fails the minimum check.
                    reqAmount = Double.parseDouble(typedAmount);
                } catch (NumberFormatException e){

                }

                try {
                    mWithdraw = Double.parseDouble(minWithdraw);
                } catch (NumberFormatException e){

                }

                if(typedAmount.equals("")){
                    Toast.makeText(WMoney.this, "Enter Fund to withdraw", Toast.LENGTH_SHORT).show();
                    amount.setCursorVisible(true);
                    amount.requestFocus();
                }
                else if(selectedMethod.isEmpty()){
                    Toast.makeText(WMoney.this, "Select Payment Method", Toast.LENGTH_LONG).show();
                    return;
                }
                else if(reqAmount > available) {
                    Toast.makeText(WMoney.this, "Low Fund in wallet!", Toast.LENGTH_SHORT).show();
                    amount.setCursorVisible(true);
                    amount.requestFocus();
                }
                else if (reqAmount < mWithdraw){
                    Toast.makeText(WMoney.this, "Withdrawal fund should be greater than "+mWithdraw, Toast.LENGTH_SHORT).show();
                    amount.setCursorVisible(true);
                    amount.requestFocus();
                }
                else{
                    // Concatenating a double adds ".0" to whole numbers, so a typed "1500" is sent
                    // as "1500.0".
                    double myReqAmount = Double.parseDouble(typedAmount);

                    requestWithdrawal(""+myReqAmount, "Request From App");

                }
            }
        });

    }


    /**
     * Returns true for every item, so items other than home are consumed without effect.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            returnToCaller();
        }

        return true;
    }

}
