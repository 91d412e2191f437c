/*
 * Runs the sign-up screen: the submit handler reads and trims the form, checks connectivity and
 * required fields, then calls registerUser to POST them to the customer endpoint with Volley. The
 * typed values live in instance fields that getParams reads when Volley builds the body, so they
 * must be set before registerUser queues the request. On a reply whose "error" is "false", the
 * returned profile is saved to the "teraSession" preferences, MainActivity opens and this screen
 * finishes. Any other reply, or a network error, only shows a toast. Back and the toolbar home
 * button both open Login.
 */
package com.ixdeNo.core1level;

import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.appcompat.widget.Toolbar;

import app.main.AnimRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringIds;
import app.main.ThemeIds;
import app.network.NetworkUtils;
import app.network.ResponseParser;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdeNo.core0level.dontcheck.ExitActivity;
import com.ixdeNo.core3level.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {

    /**
     * Non-cancelable spinner created in onCreate; it is shown for each request and dismissed by
     * both the success and the error listener, so it must exist before the first submit.
     */
    ProgressDialog progressDialog;
    EditText nameInput, mobileInput, usernameInput,
            emailInput, passwordInput;
    /**
     * Refreshed on every submit click, so the value read in onCreate is overwritten before it is
     * ever tested.
     */
    boolean networkConnected;

    /**
     * Filled with trimmed input at click time and read later by getParams, so the request carries
     * exactly what was typed when submit was pressed.
     */
    String fullName = "", userName = "",
            mobile = "", email = "", password = "";

    /**
     * Called only after the submit checks pass. Volley delivers both callbacks on the main thread,
     * which is why they can touch the dialog, show toasts and start activities directly.
     */
    private void registerUser() {

        Uri.Builder builder = Uri.parse("https://api.example/api/customer.php").buildUpon();
        builder.appendQueryParameter("type", "register");
        builder.appendQueryParameter("fullname", fullName);
        builder.appendQueryParameter("username", userName);
        builder.appendQueryParameter("uidai", "");
        builder.appendQueryParameter("mobile", mobile);
        builder.appendQueryParameter("email", email);
        builder.appendQueryParameter("password", password);
        builder.appendQueryParameter("referral", "");

        // Shown before the request is queued; being non-cancelable, it keeps the form out of reach
        // until a listener dismisses it.
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        progressDialog.dismiss();
                        // The dialog is dismissed first so it closes whichever branch follows.
                        // "error" is compared as text, so any value other than "false", including
                        // a missing message path, takes the failure toast.
                        JSONObject object = new ResponseParser(s).parse();
                        try {
                            if (object.getString("error").equals("false")) {
                                //Getting values
                                String id = object.getString("id");
                                // These locals shadow the fields, so the session stores the
                                // server's values rather than the typed ones. If any key is
                                // missing, getString throws before the editor is created, and
                                // nothing is saved.
                                String fullName = object.getString("fullname");
                                String uidai = object.getString("uidai");
                                String userName = object.getString("username");
                                String mobile = object.getString("mobile");
                                String email = object.getString("email");
                                String refCode = object.getString("cref_code");

                                //User Session
                                SharedPreferences.Editor editor = getSharedPreferences("teraSession",
                                        Context.MODE_PRIVATE).edit();
                                editor.putString("uId", id);
                                editor.putString("uFullName", fullName);
                                editor.putString("uUidai", uidai);
                                editor.putString("uUserName", userName);
                                editor.putString("uMobile", mobile);
                                editor.putString("uEmail", email);
                                editor.putString("uRCode", refCode);
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so MainActivity already sees the new
                                // session.
                                editor.apply();

                                Toast.makeText(Register.this,
                                        object.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(Register.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing removes the form from the back stack, so going back
                                // from MainActivity does not return here.
                                finish();
                                overridePendingTransition(AnimRes.enter_from_right, AnimRes.exit_to_left);
                            } else {
                                Toast.makeText(Register.this,
                                        object.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the dialog is already gone, and
                            // the user gets no toast and stays on the form.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Covers connection failures and error HTTP statuses; the VolleyError text
                        // is shown as is.
                        progressDialog.dismiss();
                        Toast.makeText(Register.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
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
        // A new request queue is created for each submit.
        Volley.newRequestQueue(Register.this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished; Login opens on top of it with a
        // slide-back animation.
        startActivity(new Intent(getBaseContext(), Login.class));
        overridePendingTransition(AnimRes.enter_from_left, AnimRes.exit_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.a_register);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        ExitActivity.addActivity(this);
        networkConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        // Spinner setup: it uses the login message string and cannot be dismissed by the user.
        progressDialog = new ProgressDialog(this, ThemeIds.MyAlertDialogTheme);
        progressDialog.setMessage(getString(StringIds.login_msg));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        nameInput = (EditText) findViewById(IdRes.ar_name);
        usernameInput = (EditText) findViewById(IdRes.ar_username);
        mobileInput = (EditText) findViewById(IdRes.ar_mobile);
        emailInput = (EditText) findViewById(IdRes.ar_email);
        passwordInput = (EditText) findViewById(IdRes.ar_password);
        Button submit = (Button) findViewById(IdRes.ar_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at click time, so a connection lost after the
                // screen opened is caught here.
                networkConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                fullName = nameInput.getText().toString().trim();
                userName = usernameInput.getText().toString().trim();
                mobile = mobileInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // The first failing check wins, in this order: no network, then name, mobile,
                // mobile length, username and password all blank together, then each field alone.
                // A failing field check also focuses that field. Email is never checked and may be
                // sent empty.
                if (!networkConnected) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Register.this);
                    dialog.setCancelable(false);
                    dialog.setMessage(StringIds.alert_internet_connection);
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        // An empty handler, so Ok only closes the dialog and the form stays as it
                        // was.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else if (fullName.equals("") &&
                        userName.equals("") &&
                        mobile.equals("") &&
                        password.equals("")) {
                    Toast.makeText(Register.this, "All field is blank.",
                            Toast.LENGTH_SHORT).show();
                } else if (fullName.equals("")) {
                    Toast.makeText(Register.this, "Name field is blank.",
                            Toast.LENGTH_SHORT).show();
                    nameInput.setCursorVisible(true);
                    nameInput.requestFocus();
                } else if (mobile.equals("")) {
                    Toast.makeText(Register.this, "Mobile field is blank.",
                            Toast.LENGTH_SHORT).show();
                    mobileInput.setCursorVisible(true);
                    mobileInput.requestFocus();
                } else if (mobile.length() < 5) {
                    Toast.makeText(Register.this, "Invalid mobile.",
                            Toast.LENGTH_SHORT).show();
                    mobileInput.setCursorVisible(true);
                    mobileInput.requestFocus();
                } else if (userName.equals("")) {
                    Toast.makeText(Register.this, "Username field is blank.",
                            Toast.LENGTH_SHORT).show();
                    usernameInput.setCursorVisible(true);
                    usernameInput.requestFocus();
                } else if (password.equals("")) {
                    Toast.makeText(Register.this, "Password field is blank.",
                            Toast.LENGTH_SHORT).show();
                    passwordInput.setCursorVisible(true);
                    passwordInput.requestFocus();
                } else {
                    // Reached only when all the checks above pass.
                    registerUser();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow opens Login the same way Back does. The item is still passed to super,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), Login.class));
            overridePendingTransition(AnimRes.enter_from_left, AnimRes.exit_to_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
