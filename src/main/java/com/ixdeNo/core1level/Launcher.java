/*
 * Splash screen that decides where the app starts. On create it goes full-screen, clears the
 * "teraDashboard" preferences and POSTs the installed versionCode check to a version endpoint. A
 * reply with type "1" and a higher version opens the update dialog, and type "2" opens the
 * maintenance popup. Every other reply, any parse error and any network error end in
 * `proceedToNextScreen`, which waits 3 seconds and then opens `Login` or `MainActivity` depending
 * on the stored session uId. Along the way it stores an "app_action" value in "orgDetails", using
 * "0" as the fallback.
 */
package com.ixdeNo.core1level;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import c.common.ColorIds;
import c.common.IdRes;
import c.common.LayoutRes;
import c.common.ThemeIds;
import app.network.JsonResponseParser;

import com.ixdeNo.core0level.dontcheck.ExitActivity;
import com.ixdeNo.core3level.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Launcher extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen flags are set before `setContentView` so the layout is drawn without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutRes.activity_launcher);
		getSupportActionBar().hide();
		// Removes every key in "teraDashboard" on each launch, before any network call.
		SharedPreferences.Editor editor= getSharedPreferences("teraDashboard", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.apply();
		ExitActivity.checkExit(this);
		startVersionCheck();
	}

	/**
	 * `version` is the installed versionCode; the reply is handled on the main thread, as Volley
	 * delivers it there.
	 */
	private void checkVersion(int version) {
		Uri.Builder builder = Uri.parse("https://app-server.example/api/version.php").buildUpon();
		builder.appendQueryParameter("type","view");
		builder.appendQueryParameter("appid","YOUR_PACKAGE_ID");
		StringRequest request = new StringRequest(
				Request.Method.POST,
				"https://app-server.example/api/version.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A body of the literal text "null" is treated the same as no body and
						// goes straight on.
						if (response != null && !response.equals("null")) {
							JSONObject obj;
							JsonResponseParser parser = new JsonResponseParser(response);
							obj = parser.parse();
							try {
								// Only an "error" value of exactly "false" reaches the version and
								// maintenance logic; anything else simply continues.
								if (obj.has("error") && obj.getString("error").equals("false")) {
									if (obj.has("app_action")) {
										String app_action = obj.getString("app_action");
										// An absent-looking value (Java null, "null" in any case,
										// or empty) is stored as "0".
										if (app_action == null || app_action.equalsIgnoreCase("null") || app_action.isEmpty()) {
											app_action = "0";
										}
										SharedPreferences.Editor editor = getSharedPreferences("orgDetails", Context.MODE_PRIVATE).edit();
										editor.putString("app_action", app_action);
										editor.apply();
										// When both keys are present and `dev_action` is "0", the
										// stored `app_action` becomes "0".
										if (obj.has("dev_action")) {
											String dev_action = obj.getString("dev_action");
											if (dev_action.equalsIgnoreCase("0")) {
												editor = getSharedPreferences("orgDetails", Context.MODE_PRIVATE).edit();
												editor.putString("app_action", dev_action);
												editor.apply();
											}
										}
									}
									// The same override runs again outside the `app_action` block,
									// so a `dev_action` of "0" writes `app_action` = "0" even when
									// the reply has no `app_action` key.
									if (obj.has("dev_action")) {
										String dev_action = obj.getString("dev_action");
										if (dev_action.equalsIgnoreCase("0")) {
											SharedPreferences.Editor editor = getSharedPreferences("orgDetails", Context.MODE_PRIVATE).edit();
											editor.putString("app_action", dev_action);
											editor.apply();
										}
									}
									// "type" is required; if it is missing, JSONException is
									// thrown and the catch below still proceeds.
									String type = obj.getString("type").trim();
									if (type.equals("1")) {
										int mVersion = Integer.parseInt(obj.getString("version"));
										// Example: with installed version 5, a server version of 6
										// shows the dialog, while 5 or 4 continues to the next
										// screen.
										if (!String.valueOf(mVersion).equals("") && mVersion > version) {
											showUpdateDialog(obj.getString("content"), obj.getString("mandatory"));
										} else {
											proceedToNextScreen();
										}
									} else if (type.equals("2")) {
										// The start and end strings are passed raw;
										// `showMaintenancePopup` reformats them through
										// `formatDate`.
										String mStart = obj.getString("m_start");
										String mEnd = obj.getString("m_end");
										String content = obj.getString("m_content");
										showMaintenancePopup(mStart, mEnd, content);
									} else {
										proceedToNextScreen();
									}
								} else {
									proceedToNextScreen();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed reply does not block startup; it continues as if no
								// update were needed.
								proceedToNextScreen();
							}
						} else {
							proceedToNextScreen();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure it continues and resets `app_action` to "0", so an
						// earlier stored value is not kept.
						proceedToNextScreen();
						SharedPreferences.Editor editor= getSharedPreferences("orgDetails", Context.MODE_PRIVATE).edit();
						editor.putString("app_action", "0");
						editor.apply();
					}
				}

		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				// Volley sends these as the form body of the POST.
				params.put("type", "view");
				params.put("appid", "YOUR_APP_ID");
				return params;
			}
		};
		Volley.newRequestQueue(this).add(request);
	}
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and renders the full month name, day, year and 12-hour time
	 * with an AM/PM marker, all in the default locale and time zone. On a parse failure it returns
	 * the input unchanged.
	 */
	private String formatDate(String dateString)
	{
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM dd, yyyy, hh:mm aa");
		Date date = null;
		try {
			date = inputFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date != null ? outputFormat.format(date) : dateString;
	}
	/**
	 * An empty or absent uId in "teraSession" sends the user to `Login`; any stored uId goes to
	 * `MainActivity`.
	 */
	private void proceedToNextScreen() {
		Intent intent;
		SharedPreferences sessionData = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
		String uId = sessionData.getString("uId", "");
		if (uId.equals("")) {
			intent = new Intent(getBaseContext(), Login.class);
		} else {
			intent = new Intent(getBaseContext(), MainActivity.class);
		}
		// A background thread sleeps 3000 ms so the splash stays visible. The `finally` block
		// starts the target and finishes this activity even if the sleep is interrupted.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					startActivity(intent);
					finish();
				}
			}
		};
		thread.start();
	}
	/**
	 * If the package lookup throws, only the stack trace is printed; no request is sent and no
	 * navigation follows.
	 */
	private void startVersionCheck() {
		try {
			int version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			checkVersion(version_code);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The dialog is not cancelable, so the user must press a button. "Update Now" only opens the
	 * store listing for this package and does not continue to the next screen.
	 */
	public void showUpdateDialog(String updateMessage, final String mandatory) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemeIds.update_dialog_theme);
		builder.setTitle("Update Available")
				.setMessage(updateMessage)
				.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				})
				.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// `mandatory` equal to "1" calls `ExitActivity.checkExit` instead of
						// continuing; any other value continues as normal.
						if (mandatory.equals("1")) {
							ExitActivity.checkExit(Launcher.this);
						} else {
							proceedToNextScreen();
						}
					}
				})
				.setCancelable(false)
				.show();
	}


	/**
	 * Builds a full-width, focusable popup that outside touches do not dismiss. It fills in the
	 * formatted start and end times and the message, then shows it after a short delay.
	 */
	public void showMaintenancePopup(String start, String end, String content) {
		PopupWindow popupWindow = new PopupWindow(this);
		View view = View.inflate(this, LayoutRes.maintenance_popup, null);
		popupWindow.setContentView(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// `Context.getColor(int)` exists only from API 23, so older devices keep the popup's
		// default background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			popupWindow.setBackgroundDrawable(new ColorDrawable(getColor(ColorIds.popup_background)));
		}
		popupWindow.setAnimationStyle(ThemeIds.popup_animation);
		TextView startText = view.findViewById(IdRes.start_text);
		TextView endText = view.findViewById(IdRes.end_text);
		TextView contentText = view.findViewById(IdRes.content_text);
		startText.setText(formatDate(start));
		endText.setText(formatDate(end));
		contentText.setText(content);
		final PopupDelayTask task = new PopupDelayTask(Launcher.this, popupWindow, view);
		// The no-argument Handler posts to the current (main) looper. After 100 ms, PopupDelayTask
		// and then PopupShowTask show the window centred.
		new Handler().postDelayed(task, 100);
		// Dismissing the popup calls `checkExit`; the maintenance path never reaches
		// `proceedToNextScreen`.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ExitActivity.checkExit(Launcher.this);
			}
		});
	}

}
