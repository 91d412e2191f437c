/*
 * Shows the signed-in user's stored details and lets them set a new password. onCreate reads the
 * session values from shared preferences, blanks any stored as the text "null", fills the text
 * views and wires up the change-password button. That button validates both fields before
 * changePassword posts the new password. While the request runs, the submit button is swapped for
 * a progress bar, and both response paths swap them back. The edit-profile card opens MProfile,
 * while back and the toolbar home button return to MainActivity.
 */
package com.ixdeNo.core3level;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.network.JsonResponseParser;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import res.StringIds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {

    TextView nameView;

    TextView mobileView;

    TextView emailView;

    TextView userNameView;

    EditText newPasswordField;

    EditText confirmPasswordField;

    TextView submitView;

    ProgressBar progressBar;

    /**
     * These are filled from the session preferences in onCreate, and userId is later sent as the
     * account id when the password is changed.
     */
    String userId, fullName, userName, mobile, email, address, dob, profilePic, facebook;

    /**
     * Posts a form with type change_pass, the account id and the new password. The click handler
     * has already checked that the password is non-empty and matches its confirmation.
     */
    private void changePassword(final String id, final String password) {

        // Hiding the button keeps it from being pressed again while this request is running.
        submitView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Request<String> request = new StringRequest(

                Request.Method.POST, "https://backend.example/api/customer.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        submitView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        // JsonResponseParser turns the raw body into a JSONObject before its
                        // fields are read.
                        JSONObject jsonObject = new JsonResponseParser(response).parse();

                        try {
                            // Both branches show the server's msg: the first when error is the
                            // string "false", the second for any other reply that has a msg. A
                            // reply with no msg shows nothing, because the thrown JSONException is
                            // caught below.
                            if (jsonObject.has("error") && jsonObject.getString("error").equals("false")) {

                                Toast.makeText(Profile.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                            } else if (jsonObject.has("msg")) {

                                Toast.makeText(Profile.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Restores the button so the user can try again, then shows Volley's error
                        // text.
                        submitView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(Profile.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // These entries are sent as form fields in the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("type", "change_pass");
                params.put("id", id);
                params.put("password", password);
                return params;
            }
        };

        // Each attempt may wait 50 seconds, and retry rethrows, so the first failure goes straight
        // to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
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
     * Hides the soft keyboard from whichever view has focus, and does nothing when no view is
     * focused.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes this screen and starts MainActivity, rather than returning to whatever screen
        // opened this one.
        finish();
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        overridePendingTransition(AnimRes.fadeIn, AnimRes.fadeOut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.profile);

        // This preferences file holds the signed-in user's session, and any missing key defaults
        // to an empty string.
        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = preferences.getString("uId", "");
        fullName = preferences.getString("uFullName", "");
        userName = preferences.getString("uUserName", "");
        mobile = preferences.getString("uMobile", "");
        email = preferences.getString("uEmail", "");
        profilePic = preferences.getString("uProfile", "");
        dob = preferences.getString("uDob", "");
        facebook = preferences.getString("uFacebook", "");
        address = preferences.getString("uAddress", "");

        // Values saved from a JSON null arrive as the text "null" and are blanked so that the
        // views show nothing instead.
        if (fullName.equalsIgnoreCase("null")) {
            fullName = "";
        }
        if (userName.equalsIgnoreCase("null")) {
            userName = "";
        }
        if (mobile.equalsIgnoreCase("null")) {
            mobile = "";
        }
        if (email.equalsIgnoreCase("null")) {
            email = "";
        }

        if (dob.equalsIgnoreCase("null")) {
            dob = "";
        }
        if (facebook.equalsIgnoreCase("null")) {
            facebook = "";
        }
        if (address.equalsIgnoreCase("null")) {
            address = "";
        }

        nameView = findViewById(IdRes.fullNameText);
        mobileView = findViewById(IdRes.mobileText);
        emailView = findViewById(IdRes.emailText);
        userNameView = findViewById(IdRes.userNameText);

        nameView.setText(fullName);
        mobileView.setText(mobile);
        emailView.setText(email);
        userNameView.setText(userName);

        submitView = findViewById(IdRes.changePasswordButton);
        progressBar = findViewById(IdRes.passwordProgress);

        newPasswordField = findViewById(IdRes.newPasswordInput);
        // Both fields stay disabled until the click listener below has been attached, and are then
        // enabled again.
        newPasswordField.setEnabled(false);
        confirmPasswordField = findViewById(IdRes.confirmPasswordInput);
        confirmPasswordField.setEnabled(false);

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: empty new password, empty confirmation, then a
                // mismatch. Each failure hides the keyboard, shows a message and focuses the field
                // that needs fixing. For example, "abc" and "abd" fail the third check, which
                // focuses the confirmation field.
                String newPassword = newPasswordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();

                if (newPassword.equals("")) {
                    hideKeyboard();
                    Toast.makeText(Profile.this, getString(StringIds.enterNewPassword), Toast.LENGTH_SHORT).show();
                    newPasswordField.setCursorVisible(true);
                    newPasswordField.requestFocus();

                } else if (confirmPassword.equals("")) {
                    hideKeyboard();
                    Toast.makeText(Profile.this, getString(StringIds.confirmNewPassword), Toast.LENGTH_SHORT).show();
                    confirmPasswordField.setCursorVisible(true);
                    confirmPasswordField.requestFocus();

                } else if (!newPassword.equals(confirmPassword)) {
                    hideKeyboard();
                    Toast.makeText(Profile.this, getString(StringIds.passwordsDoNotMatch), Toast.LENGTH_SHORT).show();
                    confirmPasswordField.setCursorVisible(true);
                    confirmPasswordField.requestFocus();

                } else {
                    hideKeyboard();
                    // Only reached when both fields are non-empty and equal.
                    changePassword(userId, newPassword);

                }
            }
        });

        confirmPasswordField.setEnabled(true);
        newPasswordField.setEnabled(true);

        CardView editProfileView = findViewById(IdRes.editProfileCard);

        editProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen on top of this one without finishing this screen.
                Intent write = new Intent(Profile.this, MProfile.class);
                startActivity(write);
                overridePendingTransition(AnimRes.fadeIn, AnimRes.fadeIn);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            overridePendingTransition(AnimRes.fadeIn, AnimRes.fadeOut);
        }
        // Home is handled above, but every item is still passed on to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
