/*
 * Login screen that creates the session other screens rely on. On create it prepares a reusable,
 * non-cancelable progress dialog and starts `MainActivity` if "teraSession" already holds a uId.
 * The login button checks connectivity and non-blank trimmed fields, then POSTs type "login" with
 * the credentials. When "error" is "false", it saves the user fields under "teraSession" and moves
 * to `MainActivity`. The stored uId is the key `Launcher` reads to skip this screen. The forgot
 * and register actions finish this activity when they leave it.
 */
package com.ixdeNo.core1level;

import android.app.Activity;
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
import androidx.appcompat.widget.Toolbar;

import c.common.AnimRes;
import c.common.IdRes;
import c.common.LayoutRes;
import c.common.StringIds;
import c.common.ThemeIds;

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

public class Login extends AppCompatActivity {
	/**
	 * Trimmed field values captured on each login click and then passed to `loginUser`.
	 */
	String username, password;
	Button loginButton;
	EditText usernameInput, passwordInput;
	boolean isConnected;
	ProgressDialog progressDialog;
	/**
	 * Starts `MainActivity` when a non-empty uId is stored; it does not finish this activity.
	 */
	private void redirectIfLoggedIn()
	{
		SharedPreferences sessionData = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
		String uId = sessionData.getString("uId","");
		if(!uId.equals("")){
			startActivity(new Intent(getBaseContext(), MainActivity.class));
		}
	}
	/**
	 * Inside `getParams`, `username` and `password` are this method's parameters, which shadow the
	 * fields. The click handler passes the fields in, so both hold the same values.
	 */
	private void loginUser(String username, String password) {
		Uri.Builder builder = Uri.parse("https://app-server.example/api/customer.php").buildUpon()
				.appendQueryParameter("type", "login")
				.appendQueryParameter("username", this.username)
				.appendQueryParameter("password", this.password);
		// `progressDialog` is built in `onCreate`, so this must run after `onCreate`; the same
		// dialog is reused on each attempt.
		progressDialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/customer.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						ResponseParser parser = new ResponseParser(response);
						JSONObject obj;
						obj = parser.parse();
						String loginError;
						String id, fullName, uidai, userName, mobile, email, rCode;
						try {
							loginError = obj.getString("error");
							// Only the string "false" counts as success; anything else toasts the
							// server's `error_msg`.
							if (loginError.equals("false")) {
								id = obj.getString("id");
								fullName = obj.getString("fullname");
								uidai = obj.getString("uidai");
								userName = obj.getString("username");
								mobile = obj.getString("mobile");
								email = obj.getString("email");
								rCode = obj.getString("cref_code");
								// All seven values are read before the editor is opened, so a
								// missing key throws JSONException and no partial session is
								// written.
								SharedPreferences.Editor editor = getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit();
								editor.putString("uId", id);
								editor.putString("uFullName", fullName);
								editor.putString("uUidai", uidai);
								editor.putString("uUserName", userName);
								editor.putString("uMobile", mobile);
								editor.putString("uEmail", email);
								editor.putString("uRCode", rCode);
								editor.apply();
								Toast.makeText(Login.this, "Login Success", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(Login.this, MainActivity.class));
								// Finishing `Login` keeps it off the back stack behind
								// `MainActivity`.
								finish();
								overridePendingTransition(AnimRes.forward_enter, AnimRes.forward_exit);
							} else {
								String error_msg = obj.getString("error_msg");
								Toast.makeText(Login.this, error_msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Login.this, error.toString(), Toast.LENGTH_LONG).show();
						// Dismissed after the toast so the user can retry; the fields keep their
						// text.
						progressDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				//The first parameter is for POST key, the second parameter is for POST value.
				params.put("type", "login");
				params.put("username", username);
				params.put("password", password);
				return params;
			}
		};
		Volley.newRequestQueue(this).add(stringRequest);
	}
	protected void hideKeyboard(View view)
	{
		InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	public void onBackPressed() {
		// Does not call super, so Back never simply pops this screen.
		ExitActivity.checkExit(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_login);
		Toolbar toolbar = findViewById(IdRes.toolbar);
		setSupportActionBar(toolbar);
		ExitActivity.checkExit(this);
		progressDialog = new ProgressDialog(Login.this, ThemeIds.progress_dialog_theme);
		progressDialog.setMessage( getString(StringIds.progress_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Non-cancelable, so only a listener's dismiss closes it while a request is running.
		progressDialog.setCancelable(false);
		isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
		SharedPreferences sessionData = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
		String uId = sessionData.getString("uId","");
		// With a stored session, `MainActivity` is started but `Login` is not finished, and the
		// rest of the setup below still runs.
		if(!uId.isEmpty())
		{
			startActivity(new Intent(getBaseContext(), MainActivity.class));
			overridePendingTransition(AnimRes.forward_enter, AnimRes.forward_exit);
		}
		usernameInput = findViewById(IdRes.username_input);
		passwordInput = findViewById(IdRes.password_input);
		loginButton = findViewById(IdRes.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
				username = usernameInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				if(!isConnected)
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(Login.this);
					dialog.setCancelable(false);
					dialog.setMessage(StringIds.no_connection);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
					AlertDialog alertDialog = dialog.create();
					alertDialog.show();
				}
				else {
					// Username is checked before password, and focus moves to the first blank
					// field.
					if (username.equals("")) {
						Toast.makeText(Login.this, "Id Field is Blank.", Toast.LENGTH_SHORT).show();
						usernameInput.setCursorVisible(true);
						usernameInput.requestFocus();
					} else if (password.equals("")) {
						Toast.makeText(Login.this, "Password Field is Blank.", Toast.LENGTH_SHORT).show();
						passwordInput.setCursorVisible(true);
						passwordInput.requestFocus();
					} else {
						hideKeyboard(passwordInput);
						loginUser(username, password);
					}
				}
			}
		});
		Button forgotButton = findViewById(IdRes.forgot_button);
		forgotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// `Login` finishes before `Forgot` opens; `Forgot` starts a new `Login` when the
				// user goes back.
				finish();
				Intent intent = new Intent(Login.this, Forgot.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Takes a View so it matches a click-handler signature; `Login` finishes after starting
	 * `Register`.
	 */
	public void onRegisterClick(View v) {
		startActivity(new Intent(this, Register.class));
		finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every options item, the home button included, calls `checkExit` before the default
		// handling.
		ExitActivity.checkExit(this);
		return super.onOptionsItemSelected(item);
	}
}
