/*
 * Login screen that checks the entered id and password, posts them with Volley and, on success,
 * saves the returned profile to the teraSession preferences before handing over to KSLauncher.
 * KSLauncher routes a user onward once a uId is stored, so the uId written here is what moves the
 * user past login. A spinner dialog covers the request, and both the success and the error
 * callback dismiss it. Back, any options item, forgot-password and register each leave this
 * screen.
 */
package com.solbeTo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.network.ResponseParser;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdeNo.core0level.dontcheck.ExitActivity;
import com.ixdeNo.core1level.Forgot;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KSLogin extends AppCompatActivity {
    /**
     * Trimmed field texts captured on the most recent login-button click.
     */
    String userId, password;
    EditText userIdField, passwordField;

    Button loginButton;
    /**
     * Set in onCreate and refreshed on every click, so the click always uses the current
     * connection result.
     */
    boolean isConnected;
    ProgressDialog progressDialog;

    private void redirectIfLoggedIn() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "teraSession", Context.MODE_PRIVATE);

        String userId = sharedPreferences.getString("uId", "");
        if (!userId.equals("")) {
            final Intent toManualRedirect = new Intent(getBaseContext(), KSLauncher.class);
            startActivity(toManualRedirect);
        }
    }

    /**
     * Shows the spinner before queuing the request; the POST body comes from getParams, which uses
     * the id and pass arguments.
     */
    private void login(final String id, final String pass) {
        //Create a request to login endpoint...
        Uri.Builder builder = Uri.parse("https://backend.example/api/customer.php").buildUpon();
        builder.appendQueryParameter("type", "login");

        builder.appendQueryParameter("username", userId);
        builder.appendQueryParameter("password", password);

        progressDialog.show();

        //All parameters is passed to server endpoint when button is clicked
        StringRequest loginRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/customer.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is dismissed first, so it closes whatever the body contains,
                        // including when reading fields fails below.
                        progressDialog.dismiss();

                        JSONObject resp = new ResponseParser(response).parse();

                        try {
                            // A missing error key throws JSONException, which is only printed, so
                            // the user stays on this screen with no message.
                            String error = resp.getString("error");

                            // Only the exact text "false" counts as success; any other value takes
                            // the failure branch, which reads error_msg.
                            if (error.equals("false")) { //No Error Found...
                                //Login Successful... Field to be Redirected Automatically on Next Login

                                String id = resp.getString("id");
                                String fullName = resp.getString("fullname");
                                String uidai = resp.getString("uidai");
                                String userName = resp.getString("username");
                                String mobile = resp.getString("mobile");
                                String email = resp.getString("email");
                                String cref_code = resp.getString("cref_code");

                                //STORE USER DETAILS LOCALLY...
                                SharedPreferences sharedPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                // Every profile field was read above before this write, so a
                                // missing key throws first and no partial session is saved.
                                SharedPreferences.Editor editor = sharedPreferences.edit();

                                //CHECK THIS DATA FOR SESSION MANAGEMENT
                                editor.putString("uId", id);
                                editor.putString("uFullName", fullName);
                                editor.putString("uUidai", uidai);
                                editor.putString("uUserName", userName);
                                editor.putString("uMobile", mobile);
                                editor.putString("uEmail", email);
                                editor.putString("uRCode", cref_code);

                                // apply writes to disk in the background but updates the in-memory
                                // values at once, so the KSLauncher started next already sees the
                                // new uId.
                                editor.apply();
                                Toast.makeText(KSLogin.this, "Login Success", Toast.LENGTH_SHORT).show();

                                startActivity(new Intent(KSLogin.this, KSLauncher.class));
                                finish();
                                // The transition override follows startActivity and finish so that
                                // it applies to this switch.
                                overridePendingTransition(R.anim.ksslide_in_right_1, R.anim.ksslide_out_left_1);
                            } else {
                                //Login Failed... Display error message
                                String errorMsg = resp.getString("error_msg");
                                // If error_msg is missing, getString throws and the failure shows
                                // only in the log.
                                Toast.makeText(KSLogin.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Shows Volley's error description, then closes the non-cancelable spinner
                        // so the screen can be used again.
                        Toast.makeText(KSLogin.this, volleyError.toString(), Toast.LENGTH_LONG).show();

                        progressDialog.dismiss();
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this to build the form body; the values are the method's final
                // arguments, not the activity fields.
                Map<String,String> params = new HashMap<String, String>();

                params.put("type", "login");
                params.put("username", id);
                params.put("password", pass);

                return params;
            }
        };

        //Create the login request to the network
        Volley.newRequestQueue(this).add(loginRequest);
    }

    /**
     * Hides the soft keyboard through the given view's window token; HIDE_NOT_ALWAYS leaves it up
     * if it was forced open.
     */
    protected void hideKeyboard(View v) {
        //HIDE KEYBOARD WHEN CLICKED
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app instead of returning to an earlier screen.
        ExitActivity.exitApplication(this); //EXIT APPLICATION
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_login);


        //progressbar with text
        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        // The spinner is non-cancelable, so it stays until one of login's callbacks dismisses it.
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        //Network Connection Check
        isConnected = NetworkUtils.isOnline(getBaseContext());

        //Redirect if already logged in
        if (!getSharedPreferences("teraSession", Context.MODE_PRIVATE)
                .getString("uId", "").isEmpty()) {
            //Start App Launcher...
            final Intent toManualRedirect2 = new Intent(getBaseContext(), KSLauncher.class);
            // With a stored session, KSLauncher is started right away; this screen is not finished
            // here and still runs the setup below.
            startActivity(toManualRedirect2);
            overridePendingTransition(R.anim.ksslide_in_right_1, R.anim.ksslide_out_left_1);
        }

        userIdField = (EditText) findViewById(R.id.user_id);
        passwordField = (EditText) findViewById(R.id.user_pwd);

        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isConnected = NetworkUtils.isOnline(getBaseContext());

                userId = userIdField.getText().toString().trim();
                password = passwordField.getText().toString().trim();

                // The connection check comes before field validation, so when offline the user
                // sees only the dialog, whatever was typed.
                if(!isConnected){
                    //NO CONNECTION
                    AlertDialog.Builder builder = new AlertDialog.Builder(KSLogin.this);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.internet_unavailable);
                    // Ok only closes the dialog; the user retries by pressing login again.
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // we can leave the function blank or we can write code here to retry
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    //CHECK IF INPUT FIELDS IS BLANK...
                    if (userId.equals("")) {
                        // The check runs on trimmed text, so input of only spaces counts as blank,
                        // and the id is checked before the password.
                        Toast.makeText(KSLogin.this, "Id Field is Blank.", Toast.LENGTH_SHORT).show();
                        userIdField.setCursorVisible(true);
                        userIdField.requestFocus();
                    } else if (password.equals("")) {
                        Toast.makeText(KSLogin.this, "Password Field is Blank.", Toast.LENGTH_SHORT).show();
                        passwordField.setCursorVisible(true);
                        passwordField.requestFocus();
                    } else {
                        //CALL LOGIN FUNCTION
                        hideKeyboard(passwordField);
                        login(userId, password);
                    }
                }
            }
        });

        final Button forgotPwdButton = (Button) findViewById(R.id.frgtpwd_btn);
        forgotPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing before starting Forgot removes the login screen from the back stack.
                finish();
                Intent frgt_intent = new Intent(KSLogin.this, Forgot.class);
                startActivity(frgt_intent);
            }
        });
    }

    /**
     * The public method with a View parameter matches the signature an XML onClick attribute
     * expects; finishing here removes the login screen from the back stack.
     */
    public void onRegisterClick(View v) {
        //REDIRECT TO REGISTER ACTIVITY
        Intent goto_register = new Intent(this, KSRegister.class);
        startActivity(goto_register);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the action-bar home button, exits the app; the super call's
        // result is returned afterwards.
        ExitActivity.exitApplication(this); //EXIT APPLICATION
        return super.onOptionsItemSelected(item);
    }
}
