/*
 * Lets a user enter an email, mobile number or username and checks that it exists before
 * verification. A click re-checks connectivity and rejects blank input, then `checkUser` POSTs the
 * trimmed text with Volley. If the reply's "error" field is "false", the returned id, full name,
 * username, mobile and email go as extras to `Verification`. Otherwise the server's `error_msg` is
 * shown as a toast. Back and the home menu item both start `Login` with the backward animation.
 */
package com.ixdeNo.core1level;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import c.common.AnimRes;
import c.common.IdRes;
import c.common.LayoutRes;
import c.common.StringIds;

import app.network.NetworkUtils;
import app.network.ResponseParser;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdeNo.core0level.dontcheck.ExitActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgot extends AppCompatActivity {
	/**
	 * Trimmed input captured on each submit click and read later by `getParams` when Volley builds
	 * the body, so it holds the value from the last click.
	 */
	String inputValue;
	EditText usernameInput;
	Button submitButton;
	/**
	 * Set in `onCreate` but re-read on every click, so only the click-time value decides whether a
	 * request is sent.
	 */
	boolean isConnected;
	ProgressDialog progressDialog;

	/**
	 * Creates and shows a fresh progress dialog, then queues the request; both listeners dismiss
	 * it. Call it only after `inputValue` is set.
	 */
	private void checkUser()
	{
		progressDialog = new ProgressDialog(Forgot.this);
		progressDialog.setMessage("please wait...");
		progressDialog.show();
		Uri.Builder builder = Uri.parse("https://app-server.example/api/check_user.php").buildUpon()
				.appendQueryParameter("username", inputValue);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/check_user.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Dismissed before parsing, so the dialog closes even when a JSONException
						// is caught below.
						progressDialog.dismiss();
						ResponseParser parser = new ResponseParser(response);
						JSONObject obj;
						obj = parser.parse();
						String id, fullName, userName, mobile, email;
						Intent intent;
						try {
							// The flag is compared as the string "false"; any other value takes
							// the `error_msg` branch. A missing key throws JSONException, which is
							// only logged, so nothing is shown.
							if (obj.getString("error").equals("false")) {
								id = obj.getString("id");
								fullName = obj.getString("fullname");
								userName = obj.getString("username");
								mobile = obj.getString("mobile");
								email = obj.getString("email");
								// The extra keys differ from the JSON keys ("fullname" becomes
								// "fullName", "username" becomes "userName"), so the receiving
								// screen must use these names.
								intent = new Intent(Forgot.this, Verification.class);
								intent.putExtra("id", id);
								intent.putExtra("fullName", fullName);
								intent.putExtra("userName", userName);
								intent.putExtra("mobile", mobile);
								intent.putExtra("email", email);
								startActivity(intent);
								// `Forgot` is not finished here, so it stays on the back stack
								// beneath `Verification`.
								overridePendingTransition(AnimRes.forward_enter, AnimRes.forward_exit);

							} else {
								String error_msg = obj.getString("error_msg");
								Toast.makeText(Forgot.this, error_msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						// Shows the VolleyError's `toString`, which covers timeouts, no-connection
						// and HTTP error statuses alike.
						Toast.makeText(Forgot.this, error.toString(), Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				//The first parameter is for POST key, the second parameter is for POST value.
				params.put("username", inputValue);
				return params;
			}
		};
		// A new request queue is created for each call rather than shared.
		Volley.newRequestQueue(this).add(stringRequest);
	}
	protected void hideKeyboard(View view)
	{
		// Hides the soft keyboard using the window token of the given view.
		InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), Login.class);
		startActivity(intent);
		overridePendingTransition(AnimRes.back_enter, AnimRes.back_exit);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_forgot);
		ExitActivity.checkExit(this);
		isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
		usernameInput = findViewById(IdRes.username_input);
		submitButton = findViewById(IdRes.submit_button);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
				// Trimming means input made only of spaces counts as blank in the check below.
				inputValue = usernameInput.getText().toString().trim();
				if(!isConnected)
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(Forgot.this);
					dialog.setCancelable(false);
					dialog.setMessage(StringIds.no_connection);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						// Empty handler: pressing Ok only closes the non-cancelable dialog.
						public void onClick(DialogInterface dialog, int id) {

						}
					});
					AlertDialog alertDialog = dialog.create();
					alertDialog.show();
				}
				else {
					if (inputValue.equals("")) {
						Toast.makeText(Forgot.this, "Email Id/Mobile/Username Field is Blank.", Toast.LENGTH_SHORT).show();
					} else {
						hideKeyboard(usernameInput);
						checkUser();
					}
				}
			}
		});

	}
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles only the home/up item, and it also falls through to the super result. As with
		// Back, `Forgot` is left unfinished.
		if(item.getItemId() == android.R.id.home){
			Intent intent = new Intent(getBaseContext(), Login.class);
			startActivity(intent);
			overridePendingTransition(AnimRes.back_enter, AnimRes.back_exit);
		}
		return super.onOptionsItemSelected(item);
	}
}
