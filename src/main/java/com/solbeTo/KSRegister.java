/*
 * Registration screen that collects name, username, mobile, email and password, checks them in the
 * button handler, then POSTs them to the customer endpoint with Volley. On a reply whose "error"
 * field is "false", it stores the returned profile in the "teraSession" preferences, shows the
 * message, opens KSLauncher and finishes; otherwise it shows the server's message. A blocking
 * spinner is shown from sending until either listener runs. Back and the up button both go to
 * KSLogin.
 */
package com.solbeTo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KSRegister extends AppCompatActivity {
    ProgressDialog progressDialog;
    EditText nameInput, usernameInput, mobileInput, emailInput, passwordInput;
    /**
     * Copied from the inputs on each button press; getParams reads them when Volley builds the
     * body, so they must be set before registerUser runs.
     */
    String fullName = "", userName = "",  mobile = "", email = "", password = "";
    boolean isNetworkAvailable;

    /**
     * Shows the non-cancellable dialog and queues the POST on a new request queue; the dialog is
     * dismissed in whichever listener Volley calls, so both paths must keep their dismiss call.
     */
    private void registerUser() {
        Uri.Builder builtUri = Uri.parse("https://app-backend.example/api/customer.php").buildUpon();
        builtUri.appendQueryParameter("type", "register");
        builtUri.appendQueryParameter("fullname", fullName);
        builtUri.appendQueryParameter("username", userName);
        builtUri.appendQueryParameter("uidai", "");
        builtUri.appendQueryParameter("mobile", mobile);
        builtUri.appendQueryParameter("email", email);
        builtUri.appendQueryParameter("password", password);
        builtUri.appendQueryParameter("referral", "");

        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/api/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // JsonResponseParser returns an empty object on bad JSON, so getString("error")
                // then throws JSONException, which the catch below prints.
                JsonResponseParser parser = new JsonResponseParser(response);
                JSONObject jsonResponse = parser.parse();
                try {
                    // getString turns a JSON boolean false into "false" too, so either form of the
                    // field counts as success.
                    if (jsonResponse.getString("error").equals("false")) {
                        // A missing field throws before anything is written, so the profile is
                        // saved only when all seven fields are present.
                        String id = jsonResponse.getString("id");
                        String fullname = jsonResponse.getString("fullname");
                        String uidai = jsonResponse.getString("uidai");
                        String username = jsonResponse.getString("username");
                        String mobile = jsonResponse.getString("mobile");
                        String email = jsonResponse.getString("email");
                        String cref_code = jsonResponse.getString("cref_code");
                        SharedPreferences.Editor editor = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
                        editor.putString("uId", id);
                        editor.putString("uFullName", fullname);
                        editor.putString("uUidai", uidai);
                        editor.putString("uUserName", username);
                        editor.putString("uMobile", mobile);
                        editor.putString("uEmail", email);
                        editor.putString("uRCode", cref_code);
                        // apply writes to disk in the background, but the values are visible in
                        // memory at once, so KSLauncher can read them.
                        editor.apply();
                        Toast.makeText(KSRegister.this, jsonResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                        Intent mainIntent = new Intent(KSRegister.this, KSLauncher.class);
                        startActivity(mainIntent);
                        // Finishing removes this screen, so Back from KSLauncher does not return
                        // here.
                        finish();
                        overridePendingTransition(R.anim.ksslide_in_right_1, R.anim.ksslide_out_left_1);
                    } else {
                        Toast.makeText(KSRegister.this, jsonResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Shows Volley's error text, e.g. for a timeout or a non-2xx reply.
                Toast.makeText(KSRegister.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            // Form parameters sent with the POST body
            @Override
            protected Map<String, String> getParams() {
                // Sent form-encoded in the POST body; "uidai" and "referral" always go empty.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "registration");
                params.put("fullname", fullName);
                params.put("username", userName);
                params.put("uidai", "");
                params.put("mobile", mobile);
                params.put("email", email);
                params.put("password", password);
                params.put("referral", "");
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), KSLogin.class));
        overridePendingTransition(R.anim.ksslide_in_left_1, R.anim.ksslide_out_right_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_register);
        // Re-read on each button press before use.
        isNetworkAvailable = NetworkUtils.isOnline(getBaseContext());
        // Not cancellable, so the user cannot dismiss it while the request is in flight.
        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        nameInput = findViewById(R.id.ed_name);
        usernameInput = findViewById(R.id.ed_uname);
        mobileInput = findViewById(R.id.ed_mobile);
        emailInput = findViewById(R.id.ed_email);
        passwordInput = findViewById(R.id.ed_pwd);

        Button regButton = findViewById(R.id.reg_btn);
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNetworkAvailable = NetworkUtils.isOnline(getBaseContext());
                fullName = nameInput.getText().toString().trim();
                userName = usernameInput.getText().toString().trim();
                mobile = mobileInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // Offline: the dialog's OK button only closes it, and nothing is sent.
                if (!isNetworkAvailable) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KSRegister.this);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.internet_unavailable);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                } else {
                    // Matches only when name, username, mobile and password are all blank. After
                    // that the checks run in the order name, mobile, mobile length, username,
                    // password; the first to fail shows its message and focuses its field.
                    if (fullName.equals("") && userName.equals("") && mobile.equals("") && password.equals("")) {
                        Toast.makeText(KSRegister.this, "All field is blank.", Toast.LENGTH_SHORT).show();
                    } else if (fullName.equals("")) {
                        Toast.makeText(KSRegister.this, "Name field is blank.", Toast.LENGTH_SHORT).show();
                        nameInput.setCursorVisible(true);
                        nameInput.requestFocus();
                    } else if (mobile.equals("")) {
                        Toast.makeText(KSRegister.this, "Mobile field is blank.", Toast.LENGTH_SHORT).show();
                        mobileInput.setCursorVisible(true);
                        mobileInput.requestFocus();
                    } else if (mobile.length() < 5) {
                        Toast.makeText(KSRegister.this, "Invalid mobile.", Toast.LENGTH_SHORT).show();
                        mobileInput.setCursorVisible(true);
                        mobileInput.requestFocus();
                    } else if (userName.equals("")) {
                        Toast.makeText(KSRegister.this, "Username field is blank.", Toast.LENGTH_SHORT).show();
                        usernameInput.setCursorVisible(true);
                        usernameInput.requestFocus();
                    } else if (password.equals("")) {
                        Toast.makeText(KSRegister.this, "Password field is blank.", Toast.LENGTH_SHORT).show();
                        passwordInput.setCursorVisible(true);
                        passwordInput.requestFocus();
                    } else {
                        // Reached only when every checked field is filled; email is never checked
                        // and may be empty.
                        registerUser();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), KSLogin.class));
            overridePendingTransition(R.anim.ksslide_in_left_1, R.anim.ksslide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }
}
