/*
 * Splash screen that asks the backend, with a Volley POST, what this build should do, then offers
 * an update, shows a maintenance popup, or moves on after a delay. onCreate clears the
 * teraDashboard preferences and starts the version check. The response callback stores an
 * app_action flag in the ksorgDetails preferences. startNextScreen later reads that flag, together
 * with the uId saved in teraSession, to choose login, KSMainActivity or MainActivity. A network
 * error, a null body, an error value other than "false" and a JSONException each fall through to
 * startNextScreen.
 */
package com.solbeTo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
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

import com.ixdeNo.core0level.dontcheck.ExitActivity;
import com.ixdeNo.core3level.MainActivity;

import app.network.ResponseParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KSLauncher extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the splash layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_launcher);

        getSupportActionBar().hide();

        // The teraDashboard store is wiped on every launch, so anything kept there lasts only for
        // one run of the app that starts from this screen.
        SharedPreferences sharedPreferences = getSharedPreferences("teraDashboard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

        startVersionCheck();
    }

    /**
     * Reads this install's versionCode and passes it to checkVersion; if the package lookup fails,
     * the exception is only printed, nothing else is started and the splash stays on screen.
     */
    private void startVersionCheck(){
        int VersionCode;

        /*** GET APP VERSION CODE BY PACKAGE NAME FROM DEVICE **/
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            // versionCode is the integer build number that checkVersion compares with the server's
            // version.
            VersionCode = packageInfo.versionCode;
            checkVersion(VersionCode); // Check App Version Before, Open Home Screen
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void checkVersion(final int VC){
        Uri.Builder builder = Uri.parse("https://backend.example/api/version.php").buildUpon();
        builder.appendQueryParameter("type","view");
        builder.appendQueryParameter("appid","YOUR_APP_ID");

        // The POST body is the form map returned by getParams below.
        StringRequest versionRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/version.php",
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    // A null body, or the literal text "null", skips parsing and goes straight on
                    // to the next screen.
                    if (response != null && !response.equals("null")) {
                        JSONObject resp = new ResponseParser(response).parse();
                        try {
                            // Only an error value of exactly "false" enters the action and update
                            // logic; a missing key or any other value goes to the next screen
                            // without storing app_action.
                            if(resp.has("error") && resp.getString("error").equals("false")){
                                if(resp.has("app_action")){
                                    String app_action = resp.getString("app_action");
                                    // An empty value or the text "null" is stored as "0", which
                                    // startNextScreen treats as the KSMainActivity route.
                                    if (app_action == null || app_action.equalsIgnoreCase("null") || app_action.isEmpty()) {
                                        app_action = "0"; // app_action should be 0 until this flag is changed
                                    }

                                    //STORE Organization Details Locally...
                                    SharedPreferences sharedPreferences = getSharedPreferences("ksorgDetails", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("app_action", app_action);
                                    editor.apply();
                                }

                                //If Server Manually Overrides App Redirect Action.
                                if(resp.has("dev_action")) {
                                    String dev_action = resp.getString("dev_action");
                                    // Only a dev_action of "0" is applied, overwriting whatever
                                    // app_action is stored. Any other dev_action value leaves the
                                    // stored app_action unchanged.
                                    if(dev_action.equalsIgnoreCase("0")){
                                        //STORE Organization Details Locally...
                                        SharedPreferences sharedPreferences = getSharedPreferences("ksorgDetails", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("app_action", dev_action);
                                        editor.apply();
                                    }
                                }

                                // getString throws JSONException if type is absent, and the catch
                                // below turns that into startNextScreen.
                                String type = resp.getString("type");
                                if(type.trim().equals("1")){
                                    int new_v = Integer.parseInt(resp.getString("version"));
                                    if(!String.valueOf(new_v).equals("")) {
                                        // Example: installed versionCode 5 and server version 7
                                        // gives 7 > 5, so the update dialog appears; a server
                                        // version of 5 or lower goes to the next screen.
                                        if(new_v > VC) {
                                            showUpdateDialog(
                                                    resp.getString("content"), // CONTENT
                                                    resp.getString("mandatory") // MANDATORY
                                            );
                                        }else startNextScreen();
                                    } else startNextScreen();
                                } else if(type.trim().equals("2")){
                                    // The maintenance path does not call startNextScreen; the
                                    // popup's dismiss listener exits the app instead.
                                    showMaintenanceDialog(
                                            resp.getString("m_start"),
                                            resp.getString("m_end"),
                                            resp.getString("m_content"));
                                } else startNextScreen();
                            } else startNextScreen(); //Start Next Screen... but error occurred while fetching details
                        } catch (JSONException e) {
                            e.printStackTrace();
                            startNextScreen();
                        }
                    } else startNextScreen();
                }
            },

            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The route is chosen here from the app_action already stored, or the "0"
                    // default, because startNextScreen reads it before the reset to "0" below is
                    // written.
                    startNextScreen(); //Start Next Screen... but network error occurred

                    //STORE Organization Details Locally...
                    SharedPreferences sharedPreferences = getSharedPreferences("ksorgDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("app_action", "0"); // app_action should be 0 until this flag is changed
                    editor.apply();
                }
            }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it encodes the POST body, so these two fields are
                // what the server receives.
                Map<String,String> params = new HashMap<String, String>();

                params.put("type","view");
                params.put("appid","YOUR_APP_ID");

                return params;
            }
        };

        // A new request queue is made for this one request. Volley delivers both listeners on the
        // main thread, so the dialog, the popup and the Handler in showMaintenanceDialog are
        // created there.
        Volley.newRequestQueue(this).add(versionRequest);
    }

    /**
     * Shows the server's update text in a non-cancelable dialog, so back and outside taps do
     * nothing and one of the two buttons must be chosen; mandatory decides what "Later" does.
     */
    public void showUpdateDialog(String content, final String mandatory){
        new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle)
                .setTitle("Update Available")
                .setMessage(content)
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store listing for this package name. The dialog closes on
                        // click, but this path calls neither startNextScreen nor exit.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the exact string "1" makes the update mandatory and exits the app;
                        // any other value, such as "0" or "", continues to the next screen.
                        if(mandatory.equals("1")) ExitActivity.exitApplication(KSLauncher.this); //EXIT APPLICATION
                        else startNextScreen();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Builds a full-width maintenance popup showing the start time, end time and message, shows it
     * after a short delay and exits the app once it is dismissed.
     */
    public void showMaintenanceDialog(String m_start, String m_end, String m_content){
        PopupWindow popupWindow = new PopupWindow(this);
        //inflate the custom popup layout
        View inflatedView = View.inflate(this, R.layout.app_maintenance_mode, null);

        popupWindow.setContentView(inflatedView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Being focusable lets the back key dismiss the popup, while taps outside it do not
        // dismiss it.
        popupWindow.setOutsideTouchable(false);

        // Clear Background of popup...
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ // Marshmallow (Android 6.0)
            // Context.getColor(int) exists only from API 23, hence the version guard; on older
            // devices the popup keeps its default background.
            popupWindow.setBackgroundDrawable(new ColorDrawable(getColor(R.color.transparent)));
        }

        //Dialog Content
        TextView txt_new_sdate = inflatedView.findViewById(R.id.m_s_date);
        TextView txt_new_edate = inflatedView.findViewById(R.id.m_e_date);
        TextView txt_new_content = inflatedView.findViewById(R.id.m_content);

        // formatDate returns the raw server string unchanged if it does not parse.
        txt_new_sdate.setText(formatDate(m_start));
        txt_new_edate.setText(formatDate(m_end));
        txt_new_content.setText(m_content);

        final Runnable runnable = new LaunchPopupRunnable(this, popupWindow, inflatedView);

        Handler handler = new Handler();
        // After 100 ms, LaunchPopupRunnable runs on this thread's looper and hands the show step
        // to ShowPopupRunnable on the UI thread, which skips it if the launcher is finishing.
        handler.postDelayed(runnable, 100);

        // The listener is attached before the delayed show runs, so it is in place before the
        // popup can be dismissed.
        popupWindow.setOnDismissListener( new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                ExitActivity.exitApplication(KSLauncher.this); //EXIT APPLICATION
            }
        });
    }

    /**
     * Converts a server timestamp in "yyyy-MM-dd HH:mm:ss" form into a full month name and a
     * 12-hour clock; for example, a time part of 14:30:00 becomes 02:30 PM in an English locale.
     * If parsing fails, the ParseException is only printed and the input is returned unchanged.
     * Both formats use the device's default locale and time zone.
     */
    private String formatDate(String date){
        DateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat newFormat = new SimpleDateFormat("MMMM dd, yyyy, hh:mm aa");
        Date newDate = null;
        try {
            newDate = oldFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(newDate != null){
            date = newFormat.format(newDate);
        }
        return date;
    }

    /**
     * Routes the user after the splash. With no stored uId it opens KSLogin. Otherwise an
     * app_action of "0" (case-insensitive, and the default when unset) opens KSMainActivity, and
     * any other value opens MainActivity. Each route waits 3000 ms on a new thread, then starts
     * its target and finishes the launcher so back does not return to the splash.
     */
    private void startNextScreen(){
        Thread thread;

        SharedPreferences session_sp = getSharedPreferences("teraSession",
                Context.MODE_PRIVATE);
        if (session_sp.getString("uId", "").equals("")) {
            final Intent toLogin = new Intent(getBaseContext(), KSLogin.class);
            thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // This sits in finally so the next screen still opens if the sleep is
                        // interrupted.
                        startActivity(toLogin);
                        finish();
                    }
                }
            };
        } else {
            SharedPreferences organizationDetails_sp = getSharedPreferences("ksorgDetails",
                    Context.MODE_PRIVATE);
            String app_action = organizationDetails_sp.getString("app_action", "0");

            // Example: a stored "0", or no stored value at all, takes this branch; a stored "1"
            // takes the MainActivity branch below.
            if(app_action.equalsIgnoreCase("0")){
                final Intent toHome = new Intent(this, KSMainActivity.class);
                thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            startActivity(toHome);
                            finish();
                        }
                    }
                };
            } else {
                final Intent toHomeLead = new Intent(this, MainActivity.class);
                thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            startActivity(toHomeLead);
                            finish();
                        }
                    }
                };
            }
        }
        // Every branch assigns thread, so exactly one delayed start runs per call.
        thread.start();
    }
}
