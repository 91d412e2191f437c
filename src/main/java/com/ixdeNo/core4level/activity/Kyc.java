/*
 * Lets the user view and edit payout details (three wallet numbers, a bank account and an address)
 * and sends them to the server. onCreate reads saved values from the "teraSession" preferences,
 * fills the inputs and shows an added or pending status. It then shows only the section named by
 * the "type" extra. Save copies the inputs into fields that submitDetails posts. After any server
 * reply, loadCustomerDetails fetches the profile again and writes it into the same preferences, or
 * clears the session and opens Login when the trash field is set.
 */
package com.ixdeNo.core4level.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import res.AnimRes;
import res.ColorIds;
import res.DrawableIds;
import res.IdRes;
import res.LayoutRes;
import res.StringIds;
import res.ThemeIds;
import app.network.NetworkUtils;
import app.network.JsonArrayRequestWithParams;
import app.network.ResponseParser;

import com.ixdeNo.core1level.Login;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kyc extends AppCompatActivity {

    LinearLayout paytmLayout, googlePayLayout, phonePeLayout, bankLayout, addressLayout;
    EditText paytmInput, googlePayInput, phonePeInput, addressInput, accountHolderInput, accountNumberInput, ifscInput;
    TextView statusText;
    Button saveButton;
    /**
     * Filled by the save click and read later by getParams when the request is sent.
     * googlePayValue has no initial value, but save always sets it before submitDetails runs.
     */
    String paytmValue = "", googlePayValue, phonePeValue = "", addressValue = "", bankDetailsText = "", userId = "";
    /**
     * Copies of the saved preference values shown when the screen opens, plus the section type
     * taken from the intent.
     */
    String paytmNumber = "", phonePeNumber = "", googlePeNumber = "", bankInfo = "", addressText = "", pageType = "";

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityKyc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences pref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // Empty defaults mean a fresh session shows blank inputs and the pending status.
        userId = pref.getString("uId", "");
        paytmNumber = pref.getString("uPaytm", "");
        phonePeNumber = pref.getString("uPhonepe", "");
        googlePeNumber = pref.getString("uGooglePe", "");
        bankInfo = pref.getString("uBank", "");
        addressText = pref.getString("uAddress", "");

        // Replace missing or "null" values with empty strings
        if(paytmNumber==null || paytmNumber.equalsIgnoreCase("null")){paytmNumber="";}
        // The literal "null" text comes from loadCustomerDetails, which stores org.json getString
        // results; there a JSON null reads as "null".
        if(phonePeNumber==null || phonePeNumber.equalsIgnoreCase("null")){phonePeNumber="";}
        if(googlePeNumber==null || googlePeNumber.equalsIgnoreCase("null")){googlePeNumber="";}
        if(bankInfo==null || bankInfo.equalsIgnoreCase("null")){bankInfo="";}
        if(addressText==null || addressText.equalsIgnoreCase("null")){addressText="";}

        // Layouts
        paytmLayout = findViewById(IdRes.paytmLayout);
        googlePayLayout = findViewById(IdRes.googlePayLayout);
        phonePeLayout = findViewById(IdRes.phonePeLayout);
        bankLayout = findViewById(IdRes.bankLayout);
        addressLayout = findViewById(IdRes.addressLayout);
        statusText = findViewById(IdRes.statusText);

        // Edittexts and buttons
        paytmInput = findViewById(IdRes.paytmInput);
        googlePayInput = findViewById(IdRes.googlePayInput);
        phonePeInput = findViewById(IdRes.phonePeInput);
        addressInput = findViewById(IdRes.addressInput);
        saveButton = findViewById(IdRes.saveButton);

        accountHolderInput = findViewById(IdRes.accountHolderInput);
        accountNumberInput = findViewById(IdRes.accountNumberInput);
        ifscInput = findViewById(IdRes.ifscInput);

        paytmInput.setText(paytmNumber);
        phonePeInput.setText(phonePeNumber);
        googlePayInput.setText(googlePeNumber);
        if(!bankInfo.isEmpty()) {
            // Parses the text that save builds. "Account Holder : A\nAccount Number : 123\nIfsc
            // Code : X" gives "A", "123" and "X" after trim. 16 is the length of "Account Holder
            // :" and of "Account Number :", and 11 is the length of "Ifsc Code :". The stored text
            // must contain all three labels in this order.
            String accHolder = bankInfo.substring(bankInfo.indexOf("Account Holder :") + 16, bankInfo.indexOf("Account Number :")).trim();
            String accNumber = bankInfo.substring(bankInfo.indexOf("Account Number :") + 16, bankInfo.indexOf("Ifsc Code :")).trim();
            String accIfsc = bankInfo.substring(bankInfo.indexOf("Ifsc Code :") + 11).trim();
            accountHolderInput.setText(accHolder);
            accountNumberInput.setText(accNumber);
            ifscInput.setText(accIfsc);
        }

        addressInput.setText(addressText);
        // The address is not part of this test, so a saved address alone still shows "Details
        // Pending".
        if (!paytmNumber.equals("") || !phonePeNumber.equals("") || !googlePeNumber.equals("") || !bankInfo.equals("")) {
            saveButton.setBackground(getDrawable(DrawableIds.buttonAdded));
            statusText.setText("Details Added");
            statusText.setTextColor(getResources().getColor(ColorIds.statusAdded));
        } else {
            saveButton.setBackground(getDrawable(DrawableIds.buttonPending));
            statusText.setText("Details Pending");
            statusText.setTextColor(getResources().getColor(ColorIds.statusPending));
        }

        if(getIntent().getExtras() != null){
            // Without extras, pageType stays "" and none of the branches below match, so every
            // section keeps the visibility set in the layout.
            pageType = getIntent().getStringExtra("type");
        }

        // Comparisons ignore case, and each known type shows exactly one section and sets the
        // toolbar title to match.
        if(pageType.equalsIgnoreCase("address")){
            paytmLayout.setVisibility(View.GONE);
            googlePayLayout.setVisibility(View.GONE);
            phonePeLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("Address Details");
        }else if(pageType.equalsIgnoreCase("bank")){
            paytmLayout.setVisibility(View.GONE);
            googlePayLayout.setVisibility(View.GONE);
            phonePeLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Bank Details");
        }else if(pageType.equalsIgnoreCase("paytm")){
            paytmLayout.setVisibility(View.VISIBLE);
            googlePayLayout.setVisibility(View.GONE);
            phonePeLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Paytm Details");
        }else if(pageType.equalsIgnoreCase("gpay")){
            paytmLayout.setVisibility(View.GONE);
            googlePayLayout.setVisibility(View.VISIBLE);
            phonePeLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Google Pay Details");
        }else if(pageType.equalsIgnoreCase("pnpe")){
            paytmLayout.setVisibility(View.GONE);
            googlePayLayout.setVisibility(View.GONE);
            phonePeLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Phonepe Details");
        }

        // Each touch listener asks for the soft keyboard and returns false, so the touch still
        // reaches the EditText for focus and cursor handling.
        paytmInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showKeyboard(paytmInput);
                return false;
            }
        });

        googlePayInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showKeyboard(googlePayInput);
                return false;
            }
        });

        phonePeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showKeyboard(phonePeInput);
                return false;
            }
        });

        accountHolderInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showKeyboard(accountHolderInput);
                return false;
            }
        });
        accountNumberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showKeyboard(accountNumberInput);
                return false;
            }
        });
        ifscInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showKeyboard(ifscInput);
                return false;
            }
        });

        addressInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showKeyboard(addressInput);
                return false;
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every input is read on each save, whatever section is visible, so hidden
                // sections send their prefilled values back as they are.
                boolean connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                paytmValue = paytmInput.getText().toString().trim();
                googlePayValue = googlePayInput.getText().toString().trim();
                phonePeValue = phonePeInput.getText().toString().trim();
                addressValue = addressInput.getText().toString().trim();

                String accountHoldername = accountHolderInput.getText().toString().trim();
                String accountNumber = accountNumberInput.getText().toString().trim();
                String accountIfsc = ifscInput.getText().toString().trim();
                // Uses the exact label format that onCreate parses when it reads the saved bank
                // text back.
                bankDetailsText = "Account Holder : " + accountHoldername + "\nAccount Number : " + accountNumber + "\nIfsc Code : " + accountIfsc;
                if(!connected) {
                    // Without a connection nothing is sent, though the fields above have already
                    // been updated.
                    Toast.makeText(Kyc.this, getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
                }else {

                    submitDetails();
                }
            }
        });

    }

    private void goBack(){
        // Target used when no "from" extra is present.
        String classPathName = "com.ixdeNo.core3level.MainActivity";
        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("from")){
                // The extra must hold a fully qualified class name so that Class.forName can
                // resolve it.
                classPathName = getIntent().getStringExtra("from");
            }
        }else {
            classPathName = "com.ixdeNo.core3level.MainActivity";
        }
        Class currentActivity;
        // If the name cannot be resolved, the exception is swallowed and the screen stays open.
        try {
            currentActivity = Class.forName(classPathName);
            Intent mainIntent = new Intent(Kyc.this,currentActivity);
            startActivity(mainIntent);
            overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
            finish();
        } catch (ClassNotFoundException e) {
        }
    }
    private void showKeyboard(EditText editText) {
        // Disabled or non-focusable inputs get no keyboard request.
        if (editText.isEnabled() && editText.isFocusable()) {
            // The keyboard request runs after the current touch has been handled.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                goBack();
                break;
            }
        }
        // Returns true for every item, so no item is passed on to the superclass.
        return true;
    }

    private void submitDetails() {
        // The dialog stays up until one of the two listeners dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this, ThemeIds.progressDialog);
        progressDialog.show();
        StringRequest submitTask = new StringRequest(Request.Method.POST, "https://app.example/api/kyc.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // If "error" or "msg" is missing, getString throws, and the catch also skips the
                // profile reload.
                JSONObject resObj = new ResponseParser(response).parse();
                try {
                    // Success and failure show the server's message the same way; only the string
                    // "false" counts as success here.
                    if (resObj.getString("error").equals("false")) {
                        Toast.makeText(Kyc.this, resObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Kyc.this, resObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // Re-reads the profile so the preferences match what the server stored; the
                    // visible inputs are not refreshed here.
                    loadCustomerDetails(userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog closes; no message is shown and no reload
                // happens.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these form fields when it sends the POST, so they carry the values
                // set by the last save click.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "edit");
                params.put("id", userId);
                params.put("googlepay", googlePayValue);
                params.put("phonepe", phonePeValue);
                params.put("paytm", paytmValue);
                params.put("bank_details", bankDetailsText);
                params.put("address", addressValue);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(submitTask);
    }

    public void loadCustomerDetails(final String uId) {
        // Sends type and id from getParams below and takes the first array element as the user's
        // record; an empty array throws JSONException at index 0, which is caught below.
        Request<JSONArray> profileTask = new JsonArrayRequestWithParams("https://app.example/api/customer.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject jsnobject = response.getJSONObject(0);

                    String usrId = jsnobject.getString("id");
                    String u_fullname = jsnobject.getString("fullname");
                    String ui_uidai = jsnobject.getString("uidai");
                    String u_userId = jsnobject.getString("username");
                    String u_mobile = jsnobject.getString("mobile");
                    String u_mail = jsnobject.getString("email");
                    String rCode = jsnobject.getString("cref_code");
                    String u_profile = jsnobject.getString("photo");
                    String u_dob = jsnobject.getString("dob");
                    String u_fb = jsnobject.getString("facebook");
                    String u_address = jsnobject.getString("address");
                    String status = jsnobject.getString("trash");
                    String u_paytm = jsnobject.getString("paytm");
                    String u_phonepe = jsnobject.getString("phonepe");
                    String u_googlepe = jsnobject.getString("googlepay");
                    String u_bank = jsnobject.getString("bank_details");
                    String isnotifyme = jsnobject.getString("notify_me");

                    // Any trash value other than "null", empty or "0" ends the session:
                    // preferences are cleared, this screen finishes and Login opens, and nothing
                    // below runs.
                    if(!status.equalsIgnoreCase("null") && !status.isEmpty() && !status.equals("0")){
                        SharedPreferences shrdpref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shrdpref.edit();
                        editor.clear();
                        editor.apply();
                        finish();
                        Intent intentActivity = new Intent(getBaseContext(), Login.class);
                        startActivity(intentActivity);
                        overridePendingTransition(AnimRes.forwardEnter, AnimRes.forwardExit);
                        return;
                    }
                    // Every getString above must succeed before anything is written, so one
                    // missing key leaves the stored profile unchanged.
                    SharedPreferences shrdpref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shrdpref.edit();
                    editor.putString("uFullName", u_fullname);
                    editor.putString("uUidai", ui_uidai );
                    editor.putString("uUserName", u_userId );
                    editor.putString("uMobile", u_mobile);
                    editor.putString("uEmail", u_mail);
                    editor.putString("uRCode", rCode);
                    editor.putString("uProfile", u_profile);
                    editor.putString("uDob", u_dob);
                    editor.putString("uFacebook", u_fb);
                    editor.putString("uPaytm", u_paytm);
                    editor.putString("uPhonepe", u_phonepe);
                    editor.putString("uGooglePe", u_googlepe);
                    editor.putString("uBank", u_bank);
                    editor.putString("uAddress", u_address);
                    // apply updates the in-memory preferences at once and saves to disk in the
                    // background, so a reopened Kyc reads the new values.
                    editor.apply();
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, leaving the stored preferences as they were.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "user_details");
                params.put("id", uId);
                return params;
            }
        };

        profileTask.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Per-attempt timeout in milliseconds, which is 500 seconds; retry rethrows, so no
                // second attempt is made.
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Volley.newRequestQueue(this).add(profileTask);
    }
}
