/*
 * Lets a signed-in user add points to a wallet. onCreate reads the user session and organisation
 * settings from shared preferences, binds four selectable payment cards, and starts Volley
 * requests that load the balance and organisation contacts. The add button checks the typed amount
 * against a minimum deposit, checks that the chosen payment app is installed and has a payee id,
 * then calls addWallet. The server's reply to addWallet supplies transactionId and amount for
 * startPayment, whose listener reports the outcome through updateWalletStatus. The fields
 * transactionId, amount, paymentMethod and paymentResponse carry state between these asynchronous
 * steps, so addWallet's reply must arrive before startPayment runs.
 */
package com.ixdeNo.core4level.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.core.AnimRes;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringIds;
import app.network.ResponseParser;

import com.ixdeNo.core8level.action.UpiPayment2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the add-points screen. Each method builds its own Volley request and request
 * queue inline, each with a retry policy that rethrows on the first failure, so nothing is ever
 * re-sent.
 */
public class AMoney extends AppCompatActivity {

//variable
    String mobile, email, referralCode, availableAmount = "", paymentMethod = "gpay", transactionId = "", profilePhoto, amount = "", paymentResponse = "", orgWhatsapp = "", orgEmail = "";
    /**
     * Identity fields filled from the "teraSession" preferences in onCreate, with the empty string
     * when a key is absent. userId is posted as user_id for the balance and as f_uid for a new
     * wallet entry.
     */
    String userId, fullName, userName;
    //view
    CardView gpayCard, phonepeCard, paytmCard, upiCard;
    /**
     * paymentMethod starts as "gpay" before any card is tapped. After a tap, the checked radio and
     * paymentMethod always name the same method.
     */
    RadioButton gpayRadio, phonepeRadio, paytmRadio, upiRadio;

    /**
     * Back is routed through openHome instead of the default behaviour, so the screen named in the
     * "from" extra, or the main activity, is started explicitly.
     */
    @Override
    public void onBackPressed() {
        openHome();
    }

    //function
    //check is Other app is Available
    private boolean isAppInstalled(String packageName) {
        // Asks the PackageManager for the package's info. An unknown package throws
        // NameNotFoundException, which maps to false. The add button uses this check before
        // creating a wallet entry for an app-based method.
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the activity whose fully qualified class name came in the "from" extra, or the main
     * activity class otherwise. It does not call finish, so this screen stays beneath the new one
     * in the task.
     */
    private void openHome() {
        String senderClass;
        // Checking getExtras first avoids calling containsKey on a null bundle when the intent
        // carries no extras.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
            senderClass = getIntent().getStringExtra("from");
        } else {
            senderClass = "com.ixdeNo.core3level.MainActivity";
        }

        try {
            // Class.forName resolves the name at run time. If no such class exists, the
            // ClassNotFoundException below is swallowed and nothing starts, so the user stays on
            // this screen.
            Class<?> cls = Class.forName(senderClass);
            Intent intent = new Intent(getBaseContext(), cls);
            startActivity(intent);
            // animation
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        } catch (ClassNotFoundException e) {
        }
    }

    //server calls
    private void fetchAvailableAmount(final String str_UserId) {

        // Posts the user id with type "wallet". If the JSON reply has avail_amount, the trimmed
        // value goes into availableAmount and is shown with one decimal place. The TextView is
        // looked up before the request so the listener can capture it as a final local.
        final TextView availableAmountText = (TextView) findViewById(IdRes.availableAmountText);
        String url = "https://points-portal.example/api/check_avail_amount.php";

        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A reply without avail_amount leaves both the field and the text unchanged. A
                    // non-numeric value makes Double.valueOf throw NumberFormatException, caught
                    // below, after availableAmount has already been overwritten.
                    if (jObj.has("avail_amount")) {
                        availableAmount = jObj.getString("avail_amount").trim();
                        // Example: a reply of " 1250.75 " is trimmed to "1250.75" and displayed as
                        // "1250.8".
                        availableAmountText.setText("" + formatAmount(Double.valueOf(availableAmount)));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so on failure the balance text keeps whatever it already
            // shows.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }

        ) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                // Volley sends these as a form-encoded POST body. getParams runs when the request
                // is dispatched.
                params.put("type", "wallet");
                params.put("user_id", str_UserId);
                return params;
            }
        };

// retry policy
        request.setRetryPolicy(new RetryPolicy() {
            // The policy reports a timeout and a retry count, but retry rethrows at once, so
            // Volley gives up after the first error.
            @Override
            public int getCurrentTimeout() {
                // Volley uses this as the socket timeout in milliseconds. 5000000 ms is about 83
                // minutes, against the 50000 ms (50 seconds) used by the other requests here.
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
        // A fresh request queue is built on every call instead of a shared one.
        Volley.newRequestQueue(AMoney.this.getBaseContext()).add(request);
    }

    /**
     * Creates a wallet credit entry on the server before any money moves. On a reply whose error
     * is "false", it stores the server's trans_id and amount and calls startPayment; otherwise it
     * shows the server's msg as a toast.
     */
    private void addWallet(final String amount) {
        Uri.Builder uri1 = Uri.parse("https://points-portal.example/api/add_wallet.php").buildUpon()
                .appendQueryParameter("f_uid", userId)
                .appendQueryParameter("title", "Added to")
                .appendQueryParameter("subject", "Wallet")
                .appendQueryParameter("description", "From Online")
                .appendQueryParameter("t_type", "cr")
                .appendQueryParameter("type", "WALLET")
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("tax", "0")
                .appendQueryParameter("status", "failure");

        // The dialog covers the screen while the request runs. Both listeners dismiss it as their
        // first step.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        Request<String> strReq = new StringRequest(Request.Method.POST,
                "https://points-portal.example/api/add_wallet.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = null;
                JSONObject jObj = null;
//                    Start Decode Intigrated response
                parser = new ResponseParser(response);
                jObj = parser.parse();
                try {
                    // getString turns a JSON boolean into text, so a boolean false and the string
                    // "false" both match. A missing error key throws JSONException, which is
                    // caught and logged.
                    if (jObj.getString("error").equals("false")) {
                        transactionId = jObj.getString("trans_id");
                        // The payment uses the amount the server echoes back. The field is written
                        // through AMoney.this because the parameter named amount shadows it.
                        AMoney.this.amount = jObj.getString("amount");
                        startPayment();
                    } else {
                        Toast.makeText(AMoney.this, jObj.getString("msg"), Toast.LENGTH_SHORT).show();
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
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("f_uid", userId);
                params.put("title", "Added to");
                params.put("subject", "Wallet");
                params.put("description", "From Online");
                params.put("t_type", "cr");
                params.put("type", "WALLET");
                // Inside this anonymous request, amount resolves to the method parameter, the
                // typed value such as "500.0", not the field set from the reply.
                params.put("amount", amount);
                params.put("tax", "0");
                // The entry is created with status "failure". updateWalletStatus later posts the
                // real outcome for the same trans_id.
                params.put("status", "failure");
                // Both values are read when Volley builds the body. paymentResponse holds whatever
                // the previous payment attempt left, or the empty string on the first attempt.
                params.put("t_method", paymentMethod);
                params.put("t_response", paymentResponse);
                return params;
            }
        };
        strReq.setRetryPolicy(new RetryPolicy() {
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
        Volley.newRequestQueue(this).add(strReq);
    }

    /**
     * Loads the organisation list and keeps the whatsapp and email values from its entries. Both
     * fields are cleared first, so a failed request leaves them empty.
     */
    private void fetchOrganisation() {
        orgWhatsapp = "";
        orgEmail = "";
        String url = "https://points-portal.example/api/organisation.php";

        // A JsonArrayRequest built from just a URL issues a GET and expects a top-level JSON
        // array.
        Request<JSONArray> request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {


                // Each entry overwrites the two fields, so with several entries the last readable
                // one wins. An entry lacking whatsapp throws before email is read and keeps the
                // earlier values; one lacking only email updates whatsapp alone.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        orgWhatsapp = object.getString("whatsapp");
                        orgEmail = object.getString("email");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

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

    /**
     * Reports a transaction's outcome ("success", "failed", "cancel" or "pending") along with the
     * method and the raw payment response. Only a success status with a reply whose error is
     * "false" gives feedback here: a toast and a return through openHome.
     */
    private void updateWalletStatus(final String trans_id, final String status) {
        final ProgressDialog progressDialog = new ProgressDialog(AMoney.this);
        progressDialog.show();
        Uri uri = Uri.parse("https://points-portal.example/api/wallet_status.php").buildUpon()
                .appendQueryParameter("trans_id", trans_id)
                .appendQueryParameter("status", status)
                .build();

        final String get = uri.toString();
        Request<String> strReq = new StringRequest(Request.Method.POST,
                "https://points-portal.example/api/wallet_status.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser;
                JSONObject jObj = null;

//                    Start Decode Integrated response
                parser = new ResponseParser(response);
                jObj = parser.parse();
                try {
                    // equalsIgnoreCase would also accept "SUCCESS". When the server reports an
                    // error for a success status, nothing is shown and the user stays on this
                    // screen.
                    if (jObj.getString("error").equals("false")) {
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(AMoney.this, "Payment Success", Toast.LENGTH_SHORT).show();
                            openHome();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only closes the dialog. The outcome is not sent again, because
                // the retry policy rethrows.
                progressDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("trans_id", trans_id);
                params.put("status", status);
                params.put("t_method", paymentMethod);
                params.put("t_response", paymentResponse);
                return params;
            }
        };
        strReq.setRetryPolicy(new RetryPolicy() {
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
        Volley.newRequestQueue(this).add(strReq);
    }

    //    Payment Method
    public String formatAmount(double amount) {
        // Uses pattern "##0.0" with US symbols, so the separator is a period whatever the device
        // locale, with no grouping and exactly one fraction digit. For example, 1234.56 gives
        // "1234.6" and 7 gives "7.0", using DecimalFormat's default half-even rounding.
        try {
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", decimalFormatSymbols);
            return myFormatter.format(amount);
        } catch (NumberFormatException e) {
            return "" + amount;
        }

    }

    /**
     * Launches the payment for the server-issued transactionId and amount, using the payee id
     * stored for the selected method. "upi" goes through the generic payment request; "gpay",
     * "phonepe" and "paytm" go through UpiPayment2 with a fixed target app. Any other method value
     * returns without doing anything.
     */
    public void startPayment() {
        // Cleared so that a response from an earlier attempt is not posted with this attempt's
        // status.
        paymentResponse = "";
        // Payee ids come from the "orgDetails" preferences, and an absent key yields the empty
        // string. The add button checks that the selected method's id is present before addWallet
        // runs.
        SharedPreferences orgSession = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String upi = orgSession.getString("upi", "");
        String phonepe = orgSession.getString("phonepe", "");
        String gpay = orgSession.getString("gpay", "");
        String paytm = orgSession.getString("paytm", "");


        String merchantName = getString(StringIds.appName);
        String touration = getString(StringIds.appName) + " : Wallet";
        // The reference id keeps only the digits of the transaction id, so "TXN-20A45" becomes
        // "2045". An id without digits gives an empty reference.
        String upiTransactionId = transactionId.replaceAll("[^0-9]", "");
        // The amount is reparsed and later concatenated, so it is passed on in Java's double text
        // form: "500" becomes "500.0".
        double totale = Double.parseDouble(amount);
        if (paymentMethod.equalsIgnoreCase("upi")) {
            app.core.upi.payment.UpiPaymentRequest requestee = new app.core.upi.payment.UpiPaymentRequest.Builder()
                    .setActivity(AMoney.this)
                    .setPayeeVpa(upi)
                    .setPayeeName(merchantName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId("" + upiTransactionId)
                    .setDescription("" + touration)
                    .setAmount("" + totale).build();
            // Each outcome callback posts a status to updateWalletStatus. onTransactionCompleted
            // only records the response text, which goes with any status request whose body is
            // built after it.
            requestee.setPaymentStatusListener(new app.core.upi.listener.UpiPaymentListener() {
                @Override
                public void onTransactionCancelled() {
                    updateWalletStatus(transactionId, "cancel");
                    Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTransactionFailed() {
                    updateWalletStatus(transactionId, "failed");
                    Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTransactionSuccess() {
                    updateWalletStatus(transactionId, "success");
                }

                @Override
                public void onTransactionCompleted(app.core.upi.model.UpiPaymentResponse paymentResponse1) {
                    paymentResponse = paymentResponse1.toString();
                }

                @Override
                public void onPaymentDismissed() {
                    updateWalletStatus(transactionId, "cancel");
                    Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }
            }
            );

            requestee.startPayment();
        } else if (paymentMethod.equalsIgnoreCase("gpay")) {

            // The description is the app name followed by " : Wallet", and the merchant code is
            // left empty.
            UpiPayment2.Builder builder = new UpiPayment2.Builder(AMoney.this)
                    .setPaymentApp(app.core.upiapp.model.UpiApp.GOOGLE_PAY)
                    .setPayeeVpa(gpay)
                    .setPayeeName(merchantName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(upiTransactionId)
                    .setPayeeMerchantCode("")
                    .setDescription(touration)
                    .setAmount("" + totale);
            // Any exception thrown while building, wiring or starting the payment is caught below,
            // and its message is shown as a toast.
            try {
                UpiPayment2 upiPayment2 = builder.build();
                upiPayment2.setPaymentStatusListener(new app.core.upiapp.listener.PaymentListener() {
                    @Override
                    public void onTransactionCancelled() {
                        updateWalletStatus(transactionId, "cancel");
                        Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTransactionCompleted(app.core.upiapp.model.PaymentResult result) {
                        paymentResponse = result.toString();
                        // Only FAILURE, SUCCESS and SUBMITTED are mapped, and SUBMITTED is posted
                        // as "pending". Any other status posts nothing, though its text is still
                        // kept in paymentResponse.
                        switch (result.getTransactionStatus()) {
                            case FAILURE:
                                updateWalletStatus(transactionId, "failed");
                                Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                            case SUCCESS:
                                updateWalletStatus(transactionId, "success");
                                break;
                            case SUBMITTED:
                                updateWalletStatus(transactionId, "pending");
                                Toast.makeText(AMoney.this, "Payment Pending", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                upiPayment2.startPayment();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(AMoney.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (paymentMethod.equalsIgnoreCase("phonepe")) {

            // Same flow as the "gpay" branch, with a different target app and the payee id from
            // the "phonepe" key.
            UpiPayment2.Builder builder = new UpiPayment2.Builder(AMoney.this)
                    .setPaymentApp(app.core.upiapp.model.UpiApp.PHONE_PE)
                    .setPayeeVpa(phonepe)
                    .setPayeeName(merchantName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(upiTransactionId)
                    .setPayeeMerchantCode("")
                    .setDescription(touration)
                    .setAmount("" + totale);
            try {
                UpiPayment2 upiPayment2 = builder.build();
                upiPayment2.setPaymentStatusListener(new app.core.upiapp.listener.PaymentListener() {
                    @Override
                    public void onTransactionCancelled() {
                        updateWalletStatus(transactionId, "cancel");
                        Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTransactionCompleted(app.core.upiapp.model.PaymentResult result) {
                        paymentResponse = result.toString();
                        switch (result.getTransactionStatus()) {
                            case FAILURE:
                                updateWalletStatus(transactionId, "failed");
                                Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                            case SUCCESS:
                                updateWalletStatus(transactionId, "success");
                                break;
                            case SUBMITTED:
                                updateWalletStatus(transactionId, "pending");
                                Toast.makeText(AMoney.this, "Payment Pending", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                upiPayment2.startPayment();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(AMoney.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (paymentMethod.equalsIgnoreCase("paytm")) {

            // Same flow as the "gpay" branch, with a different target app and the payee id from
            // the "paytm" key.
            UpiPayment2.Builder builder = new UpiPayment2.Builder(AMoney.this)
                    .setPaymentApp(app.core.upiapp.model.UpiApp.PAYTM)
                    .setPayeeVpa(paytm)
                    .setPayeeName(merchantName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(upiTransactionId)
                    .setPayeeMerchantCode("")
                    .setDescription(touration)
                    .setAmount("" + totale);
            try {
                UpiPayment2 upiPayment2 = builder.build();
                upiPayment2.setPaymentStatusListener(new app.core.upiapp.listener.PaymentListener() {
                    @Override
                    public void onTransactionCancelled() {
                        updateWalletStatus(transactionId, "cancel");
                        Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTransactionCompleted(app.core.upiapp.model.PaymentResult result) {
                        paymentResponse = result.toString();
                        switch (result.getTransactionStatus()) {
                            case FAILURE:
                                updateWalletStatus(transactionId, "failed");
                                Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                            case SUCCESS:
                                updateWalletStatus(transactionId, "success");
                                break;
                            case SUBMITTED:
                                updateWalletStatus(transactionId, "pending");
                                Toast.makeText(AMoney.this, "Payment Pending", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                upiPayment2.startPayment();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(AMoney.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else
            return;

    }

    /**
     * Opens a chat link to the number stored under "whatsapp" in "orgDetails", with the fixed text
     * "Hello Admin". It uses an ACTION_VIEW intent that the system routes to whatever handles the
     * link.
     */
    public void openWhatsapp(String amount, String type) {
        SharedPreferences orgSession = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String whatsapp = orgSession.getString("whatsapp", "");
        // A missing key, the literal text "null" and an empty string all lead to the same "not
        // available" toast.
        if (whatsapp != null && !whatsapp.equalsIgnoreCase("null")) {
            if (whatsapp.isEmpty()) {
                Toast.makeText(this, "WhatsApp number is not available now, try again later", Toast.LENGTH_SHORT).show();

            } else {
                String message = "Hello Admin";
                // Strips -, +, ., ^, : and commas, then spaces, so "+12 345-678" becomes
                // "12345678" for the phone parameter.
                String replace = whatsapp.replaceAll("[-+.^:,]", "");
                String replace1 = replace.replaceAll(" ", "");
                String url = "https://api.whatsapp.com/send?phone=%s&text=%s";
                String formattedNumber = String.format(url, replace1, message);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(formattedNumber)));

            }
        } else {
            Toast.makeText(this, "WhatsApp number is not available now, try again later", Toast.LENGTH_SHORT).show();
        }
    }

    //Override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loads the session, wires the card selection, starts the balance and organisation
        // requests and installs the add button handler. Layout, view and string ids come from the
        // app.core resource holders.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.addMoneyLayout);
        getSupportActionBar().setTitle("Add Points");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences teraSession = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = teraSession.getString("uId", "");
        fullName = teraSession.getString("uFullName", "");
        userName = teraSession.getString("uUserName", "");
        mobile = teraSession.getString("uMobile", "");
        email = teraSession.getString("uEmail", "");
        referralCode = teraSession.getString("uRCode", "");
        profilePhoto = teraSession.getString("uProfile", "");
        gpayCard = (CardView) findViewById(IdRes.gpayCard);
        phonepeCard = (CardView) findViewById(IdRes.phonepeCard);
        paytmCard = (CardView) findViewById(IdRes.paytmCard);
        upiCard = (CardView) findViewById(IdRes.upiCard);
        gpayRadio = (RadioButton) findViewById(IdRes.gpayRadio);
        phonepeRadio = (RadioButton) findViewById(IdRes.phonepeRadio);
        paytmRadio = (RadioButton) findViewById(IdRes.paytmRadio);
        upiRadio = (RadioButton) findViewById(IdRes.upiRadio);
        // Each card listener checks its own radio, clears the other three and sets the method key
        // that addWallet and startPayment read later.
        gpayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(true);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(false);
                paymentMethod = "gpay";
            }
        });

        phonepeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(true);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(false);
                paymentMethod = "phonepe";
            }
        });
        paytmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(true);
                upiRadio.setChecked(false);
                paymentMethod = "paytm";
            }
        });
        upiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(true);
                paymentMethod = "upi";
            }
        });

        //api Call for Balance
        fetchAvailableAmount(userId);
        // Both requests run concurrently and can finish in any order. The add button reads neither
        // result.
        fetchOrganisation();

        final EditText addMoney = (EditText) findViewById(IdRes.addMoneyInput);

        Button addWallet = (Button) findViewById(IdRes.addWalletButton);

        // Checks run in order: empty input, then an amount below the minimum, then the checks for
        // the chosen method. addWallet runs only when all of them pass.
        addWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "";
                String money = addMoney.getText().toString().trim();
                SharedPreferences orgSession = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                // The minimum falls back to "500" when the organisation has not stored one.
                String minDeposit = orgSession.getString("min_deposit", "500");
                String upi = orgSession.getString("upi", "");
                String phonepe = orgSession.getString("phonepe", "");
                String gpay = orgSession.getString("gpay", "");
                String paytm = orgSession.getString("paytm", "");
                double moneyDoubleVal = 0;
                // A non-numeric entry such as "abc" leaves moneyDoubleVal at 0, so it fails the
                // minimum check below instead of throwing here.
                try {
                    moneyDoubleVal = Double.parseDouble(money);

                } catch (NumberFormatException e) {
                }
                double minDepositDoubleVal = Double.parseDouble(minDeposit);

                if (money.equals("")) {
                    message = "Enter Point to add";
                    Toast.makeText(AMoney.this, message, Toast.LENGTH_SHORT).show();
                    addMoney.setCursorVisible(true);
                    addMoney.requestFocus();
                } else if (moneyDoubleVal < minDepositDoubleVal) {
                    message = "Add Fund point should be greater than " + minDepositDoubleVal;
                    Toast.makeText(AMoney.this, message, Toast.LENGTH_SHORT).show();
                    addMoney.setCursorVisible(true);
                    addMoney.requestFocus();
                } else {
                    if (paymentMethod.equalsIgnoreCase("gpay")) {
                        // The payment app must be installed before anything is sent. If it is
                        // missing, the handler returns without creating a wallet entry.
                        if (isAppInstalled("com.google.android.apps.nbu.paisa.user")) {

                            // With no usable payee id for this method, the user is told to get in
                            // touch and the chat link opens instead of a payment.
                            if (gpay != null && !gpay.equalsIgnoreCase("null") && !gpay.isEmpty()) {
                                double totales = Double.parseDouble(money);
                                // The amount is reparsed and concatenated, so "500" is sent to
                                // addWallet as "500.0".
                                addWallet(totales + "");
                            } else {
                                Toast.makeText(AMoney.this, "Currently, we are not accepting payment through GPay app, please contact on our number.", Toast.LENGTH_SHORT).show();
                                double totales = Double.parseDouble(money);
                                openWhatsapp(totales + "", "deposit");
                            }
                        } else {
                            Toast.makeText(AMoney.this, "GPay App not found! Please Install to Proceed!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (paymentMethod.equalsIgnoreCase("phonepe")) {
                        if (isAppInstalled("com.phonepe.app")) {
                            if (phonepe != null && !phonepe.equalsIgnoreCase("null") && !phonepe.isEmpty()) {
                                double totales = Double.parseDouble(money);
                                addWallet(totales + "");
                            } else {
                                Toast.makeText(AMoney.this, "Currently, we are not accepting payment through Phonepe app, please contact on our number.", Toast.LENGTH_SHORT).show();
                                double totales = Double.parseDouble(money);
                                openWhatsapp(totales + "", "deposit");
                            }
                        } else {
                            Toast.makeText(AMoney.this, "Phonepe App not found! Please Install to Proceed!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (paymentMethod.equalsIgnoreCase("paytm")) {
                        if (isAppInstalled("net.one97.paytm")) {
                            if (paytm != null && !paytm.equalsIgnoreCase("null") && !paytm.isEmpty()) {
                                double totales = Double.parseDouble(money);
                                addWallet(totales + "");
                            } else {
                                Toast.makeText(AMoney.this, "Currently, we are not accepting payment through Paytm app, please contact on our number.", Toast.LENGTH_SHORT).show();
                                double totales = Double.parseDouble(money);
                                openWhatsapp(totales + "", "deposit");
                            }
                        } else {
                            Toast.makeText(AMoney.this, "Paytm App not found! Please Install to Proceed!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (paymentMethod.equalsIgnoreCase("upi")) {
                        // Unlike the other three methods, "upi" has no installed-app check and
                        // needs only a payee id.
                        if (upi != null && !upi.equalsIgnoreCase("null") && !upi.isEmpty()) {
                            double totales = Double.parseDouble(money);
                            addWallet(totales + "");
                        } else {
                            Toast.makeText(AMoney.this, "Currently, we are not accepting payment through Other app, please contact on our number.", Toast.LENGTH_SHORT).show();
                            double totales = Double.parseDouble(money);
                            openWhatsapp(totales + "", "deposit");
                        }
                    } else
                        return;
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like back, through openHome.
        switch (item.getItemId()) {
            case android.R.id.home:
                openHome();
                break;

            default:
                break;
        }

        // Every item returns true, including ones not matched above, so no item falls through to
        // the superclass handling.
        return true;
    }
}
