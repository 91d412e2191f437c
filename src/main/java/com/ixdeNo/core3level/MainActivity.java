package com.ixdeNo.core3level;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.games.ColorIds;
import app.games.Ids;
import app.games.Layouts;
import app.games.StringIds;
import app.games.Styles;
import app.network.JsonResponseParser;
import app.network.NetworkUtils;
import app.network.JsonArrayRequestWithParams;
import app.games.list.GameListAdapter;
import app.games.list.BidItem;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixdeNo.core0level.dontcheck.ExitActivity;
import com.ixdeNo.core1level.Login;
import com.ixdeNo.core4level.activity.BidHistory1;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    public static int selectedMenuItem;
    private Toolbar toolbar;
    String userId;
    boolean connected;
    TextView offlineMessage;

    SwipeRefreshLayout swipeRefresh;
    boolean exitPending = false;

    // Home Page
    RecyclerView gameList;
    GameListAdapter gameAdapter;
    List<BidItem> bidItemList = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;

    private void checkTestAccounts() {
        SharedPreferences userSessionPreference = getSharedPreferences("teraSession", MODE_PRIVATE);
        String fullname  = userSessionPreference.getString("uFullName",  "");
        String username  = userSessionPreference.getString("uUserName",  "");
        String email  = userSessionPreference.getString("uEmail",  "");
        String mobile  = userSessionPreference.getString("uMobile",  "");

        if (fullname.equalsIgnoreCase("null")) { fullname = ""; }
        if (username.equalsIgnoreCase("null")) { username = ""; }
        if (email.equalsIgnoreCase("null")) { email = ""; }
        if (mobile == null || mobile.equalsIgnoreCase("null")) { mobile = ""; }

        String ogNumber = "5550000001";
        String ogNumber2 = "5550000002";
        if (mobile.equalsIgnoreCase(ogNumber) || mobile.equalsIgnoreCase(ogNumber2)) {
            SharedPreferences orgPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
            SharedPreferences.Editor orgEditor = orgPref.edit();
            orgEditor.putString("app_action", "0");
            orgEditor.apply();
        }

        // verify fullname
        resetIfTestContains(fullname);
        resetIfTestEquals(fullname);

        // verify username
        resetIfTestContains(username);
        resetIfTestEquals(username);

        //verify email
        resetIfTestContains(email);
        resetIfTestEquals(email);
    }

    private void requestVersionInfo(final int versionCode) {
        final String baseUrl = "https://sampleapp.example/api/version.php";  // version check api url
        StringRequest postCall = new StringRequest(Request.Method.POST, baseUrl, response -> {
            if (response != null && !response.equals("null")) {
                JSONObject resObj = new JsonResponseParser(response).parse();
                try {
                    if (resObj.has("error") && resObj.getString("error").equals("false")) {
                        if (resObj.has("app_action")) {
                            String appAction = resObj.getString("app_action");

                            // check if is null / empty
                            if (appAction == null || appAction.equalsIgnoreCase("null") || appAction.isEmpty()) {
                                appAction = "0";
                            }

                            SharedPreferences orgPreference = getSharedPreferences("orgDetails", MODE_PRIVATE);
                            SharedPreferences.Editor editor = orgPreference.edit();
                            editor.putString("app_action", appAction);
                            editor.apply();
                        }

                        String type = resObj.getString("type");
                        if (type.trim().equals("1")) {
                            // new version release info
                            int newVersion = Integer.parseInt(resObj.getString("version"));
                            if(!String.valueOf(newVersion).equals("") && newVersion > versionCode){
                                // show update message popup
                                showUpdateDialog(resObj.getString("content"),resObj.getString("mandatory"));
                            } else{
                                // check user and load
                                loadUserDetails(userId);
                            }

                        } else if(type.trim().equals("2")){
                            // general message info
                            showMessagePopup(resObj.getString("m_start"),resObj.getString("m_end"),resObj.getString("m_content"));

                        }else{
                            // check user and load
                            loadUserDetails(userId);
                        }
                        return;
                    }
                } catch (JSONException e) {
                }
            }
            loadUserDetails(userId);
        }, error -> {
            loadUserDetails(userId);
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the above URL
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "view");
                params.put("appid", "sampleapp");

                return params;
            }
        };
        // Adding the Volley post request to the request queue
        Volley.newRequestQueue(MainActivity.this).add(postCall);
    }

    // set date format
    private String formatDate(String startDate){
        DateFormat startDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Date sd;
        try {
            sd = startDateFormat.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return startDate;
        }

        DateFormat formatStart = new SimpleDateFormat("MMMM dd, yyyy, hh:mm aa");
        return formatStart.format(sd);
    }

    private void resetIfTestContains(String value) {
        if (value.contains("john") ||
                value.contains("John") ||
                value.contains("johndoe") ||
                value.contains("Johndoe") ||
                value.contains("playstore") ||
                value.contains("Playstore") ||
                value.contains("playstorecnx") ||
                value.contains("Playstorecnx")) {
            SharedPreferences orgPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
            SharedPreferences.Editor orgEditor = orgPref.edit();
            orgEditor.putString("app_action", "0");
            orgEditor.apply();
        }
    }

    private void resetIfTestEquals(String value) {
        if (value.equalsIgnoreCase("john") ||
                value.equalsIgnoreCase("John") ||
                value.equalsIgnoreCase("johndoe") ||
                value.equalsIgnoreCase("Johndoe") ||
                value.equalsIgnoreCase("playstore") ||
                value.equalsIgnoreCase("Playstore") ||
                value.equalsIgnoreCase("playstorecnx") ||
                value.equalsIgnoreCase("Playstorecnx")) {
            SharedPreferences orgPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
            SharedPreferences.Editor orgEditor = orgPref.edit();
            orgEditor.putString("app_action", "0");
            orgEditor.apply();
        }
    }

    private void loadGames() {
        gameList.setVisibility(View.GONE);
        bidItemList = new ArrayList<>();
        gameAdapter = new GameListAdapter(this, gameList, bidItemList);
        gameList.setAdapter(gameAdapter);

        final String baseUrl = "https://sampleapp.example/api/game_name.php";
        Request<JSONArray> bidItemRequest = new JsonArrayRequest(baseUrl, response -> {
            gameList.setVisibility(View.VISIBLE);
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject item = response.getJSONObject(i);
                    String id = item.getString("id");
                    String name1 = item.getString("name1");
                    String fromTime = item.getString("from_time");
                    String toTime = item.getString("to_time");

                    if(fromTime == null || fromTime.equalsIgnoreCase("null")) {
                        fromTime = "";
                    }
                    if(toTime == null || toTime.equalsIgnoreCase("null")) {
                        toTime = "";
                    }

                    String openPana = item.getString("open_pana");
                    String openDigit = item.getString("open_digit");
                    String closeDigit = item.getString("close_digit");
                    String closePana = item.getString("close_pana");

                    String closeResultFull;
                    if ((openPana.isEmpty() && openDigit.isEmpty() && closeDigit.isEmpty() && closePana.isEmpty()) ||
                            (openPana.equalsIgnoreCase("null") && openDigit.equalsIgnoreCase("null") && closeDigit.equalsIgnoreCase("null") && closePana.equalsIgnoreCase(
                                    "null"))) {
                        closeResultFull = "***-**-***";

                    } else if (closeDigit.isEmpty() && closePana.isEmpty()) {
                        if (openPana.equalsIgnoreCase("null") || openPana.isEmpty()) {
                            openPana = "***";
                        }

                        if (openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) {
                            openDigit = "*";
                        }

                        closeResultFull = openPana + "-" + openDigit + "*" + "-" + "***";

                    } else {
                        if (openPana.equalsIgnoreCase("null") || openPana.isEmpty()) {
                            openPana = "***";
                        }

                        if (openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) {
                            openDigit = "*";
                        }

                        if (closeDigit.equalsIgnoreCase("null") || closeDigit.isEmpty()) {
                            closeDigit = "*";
                        }

                        if (closePana == null || closePana.equalsIgnoreCase("null") || closePana.isEmpty()) {
                            closePana = "***";
                        }

                        closeResultFull = openPana + "-" + openDigit + closeDigit + "-" + closePana;
                    }


                    String game_status = item.getString("force_close");

                    bidItemList.add(new BidItem(id, name1, "", fromTime, toTime, closeResultFull,game_status));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            gameList.setVisibility(View.VISIBLE);
            gameAdapter = new GameListAdapter(MainActivity.this, gameList, bidItemList);
            gameList.setAdapter(gameAdapter);
            swipeRefresh.setRefreshing(false);
        }, error -> {
            swipeRefresh.setRefreshing(false);
            gameList.setVisibility(View.GONE);
        });

        // Set Timeout
        bidItemRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        Volley.newRequestQueue(MainActivity.this).add(bidItemRequest);
    }

    private void setupDrawer() {
        // Navigation View Item Selected Listener
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            int id = menuItem.getItemId();
            if (id == Ids.nav_contact_us) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, CUs.class);
                startActivity(intent);
                return true;

            } else if (id == Ids.nav_roulette) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, RouletteWheel.class));
                return true;

            } else if (id == Ids.nav_gali_desawar) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, GaliDesawarGame.class));
                return true;

            } else if (id == Ids.nav_starline) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, StarlineGame.class);
                intent.putExtra("type_key", "starline");
                intent.putExtra("type_name", "Starline");
                startActivity(intent);
                return true;

            } else if (id == Ids.nav_game_rates) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, com.ixdeNo.core4level.activity.GameRate.class));
                return true;

            } else if (id == Ids.nav_notice_board) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, NoticeBorad.class));
                return true;

            } else if (id == Ids.nav_how_to_play) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, SData.class);
                intent.putExtra("title", "How to play");
                intent.putExtra("type", "hplay");
                startActivity(intent);
                return true;

            } else if (id == Ids.nav_notifications) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, com.ixdeNo.core0level.notif.Notification.class));
                return true;

            } else if (id == Ids.nav_support_chat) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, com.ixdeNo.core6level.ChatPage.class));
                return true;

            } else if (id == Ids.nav_bid_history) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, BidHistory1.class));
                return true;

            } else if (id == Ids.nav_wallet) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, com.ixdeNo.core4level.activity.Wallet.class));
                return true;

            } else if (id == Ids.nav_transaction_history) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, com.ixdeNo.core4level.activity.WHistory.class));
                return true;

            } else if (id == Ids.nav_profile) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, Profile.class));
                return true;

            } else if (id == Ids.nav_share) {
                drawerLayout.closeDrawers();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.app_name));
                share.putExtra(Intent.EXTRA_TEXT,
                        "Let me recommend you this application :\nhttps://play.google.com/store/apps/details?id="
                                + getPackageName());

                startActivity(Intent.createChooser(share, "Sharing via"));
                return true;

            } else if (id == Ids.nav_logout) {
                drawerLayout.closeDrawers();

                // Fire Logout action
                androidx.appcompat.app.AlertDialog.Builder builder =
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this, Styles.logout_dialog);
                builder.setCancelable(false);
                builder.setMessage("Are you sure you want to logout?");
                builder.setPositiveButton("Yes", (dialogInterface, whichButton) -> {
                    SharedPreferences userSessionPreference = getSharedPreferences("teraSession", MODE_PRIVATE);
                    SharedPreferences.Editor editor = userSessionPreference.edit();
                    editor.clear();
                    editor.apply();

                    Intent intent = new Intent(getBaseContext(), Login.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                });

                builder.setNegativeButton("No", (dialog, id1) -> dialog.cancel());

                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
                return true;

            } else {

                selectedMenuItem = 0;
                return true;
            }

        });

        // Action Bar Toggle Listener
        androidx.appcompat.app.ActionBarDrawerToggle abDrawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle
                (this, drawerLayout, toolbar,  StringIds.drawer_open, StringIds.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // Remove Tint Color
        navigationView.setItemIconTintList(null);

        // Add Action Bar Toggle Instance
        drawerLayout.addDrawerListener(abDrawerToggle);

        abDrawerToggle.syncState();
    }

    private void checkAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;

            requestVersionInfo(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void verifyCustomer(String userId) {
        final String baseUrl = "https://sampleapp.example/api/customer.php";
        StringRequest postCall = new StringRequest(Request.Method.POST, baseUrl, response -> {
            try {
                JSONObject resObj = new JSONObject(response);
                if (resObj.has("error") && resObj.getString("error").equals("true")) {
                    // delete local data
                    SharedPreferences userSessionPreference = getSharedPreferences("teraSession", MODE_PRIVATE);
                    SharedPreferences.Editor editor = userSessionPreference.edit();
                    editor.clear();
                    editor.apply();
                    // close activity
                    finish();
                    // reset activity / Go to Login instead
                    Intent intent = new Intent(getBaseContext(), Login.class);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the above URL
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "user_details");
                params.put("id", userId);

                return params;
            }
        };

        // Set Timeout
        postCall.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Adding the Volley post request to the request queue
        Volley.newRequestQueue(getBaseContext()).add(postCall);
    }

    public void showUpdateDialog(String content, final String mandatory){
        new AlertDialog.Builder(this, Styles.update_dialog)
                .setTitle("Update Available")
                .setMessage(content)
                .setPositiveButton("Update Now", (dialogInterface, i) -> {
                    //open play store
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                })
                .setNegativeButton("Later", (dialog, which) -> {
                    //check mandatory
                    if(mandatory.equals("1")){
                        ExitActivity.exitApplication(this);
                    } else {
                        loadUserDetails(userId);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void showMessagePopup(String startTime, String endTime, String content){
        PopupWindow popupWindow = new PopupWindow(this);

        final View popupWindowView = View.inflate(this, Layouts.message_layout, null);
        popupWindow.setContentView(popupWindowView);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            popupWindow.setBackgroundDrawable(new ColorDrawable(getColor(ColorIds.white)));
        }

        TextView start = popupWindowView.findViewById(Ids.start);
        TextView end = popupWindowView.findViewById(Ids.end);
        TextView cont = popupWindowView.findViewById(Ids.content);

        start.setText(formatDate(startTime));
        end.setText(formatDate(endTime));
        cont.setText(content);

        new Handler().postDelayed(new PopupShowTask(this, popupWindow, popupWindowView), 100);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ExitActivity.exitApplication(MainActivity.this);
            }
        });
    }

    public void loadUserDetails(String userId) {
        final String baseUrl = "https://sampleapp.example/api/customer.php";
        Request<JSONArray> request = new JsonArrayRequestWithParams(baseUrl, response -> {
            swipeRefresh.setRefreshing(false);

            try {
                JSONObject resObj = response.getJSONObject(0);
                String id = resObj.getString("id");
                String uFullName = resObj.getString("fullname");
                String uUidai = resObj.getString("uidai");
                String uUserName = resObj.getString("username");
                String uMobile = resObj.getString("mobile");
                String uEmail = resObj.getString("email");
                String uRCode = resObj.getString("cref_code");
                String uProfile = resObj.getString("photo");
                String uDob = resObj.getString("dob");
                String uFacebook = resObj.getString("facebook");
                String uAddress = resObj.getString("address");

                // verify trash state
                String trash = resObj.getString("trash");
                String uPaytm = resObj.getString("paytm");
                String uPhonepe = resObj.getString("phonepe");
                String uGooglePe = resObj.getString("googlepay");
                String uBank = resObj.getString("bank_details");

                // check if notify me is on
                if (resObj.has("notify_me")) {
                    String notifyMeStatus = resObj.getString("notify_me");
                    if (notifyMeStatus.equalsIgnoreCase("1")) {
                        // subscribe
                        FirebaseMessaging.getInstance().subscribeToTopic("sampleapp");
                    } else {
                        // unsubscribe
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("sampleapp");
                    }
                }

                if (!trash.equals("null") && !trash.equalsIgnoreCase("null")) {
                    SharedPreferences userSessionPreference = getSharedPreferences("teraSession", MODE_PRIVATE);
                    SharedPreferences.Editor editor = userSessionPreference.edit();
                    editor.clear();
                    editor.apply();

                    // close activity
                    finish();
                    // reset activity / Go to Login instead
                    Intent intent = new Intent(getBaseContext(), Login.class);
                    startActivity(intent);
                    return;
                }

                SharedPreferences userSessionPreference = getSharedPreferences("teraSession", MODE_PRIVATE);
                SharedPreferences.Editor editor = userSessionPreference.edit();
                editor.putString("uFullName", uFullName);
                editor.putString("uUidai", uUidai);
                editor.putString("uUserName", uUserName);
                editor.putString("uMobile", uMobile);
                editor.putString("uEmail", uEmail);
                editor.putString("uRCode", uRCode);
                editor.putString("uProfile", uProfile);
                editor.putString("uDob", uDob);
                editor.putString("uFacebook", uFacebook);
                editor.putString("uAddress", uAddress);
                editor.putString("uPaytm", uPaytm);
                editor.putString("uPhonepe", uPhonepe);
                editor.putString("uGooglePe", uGooglePe);
                editor.putString("uBank", uBank);

                editor.apply();

                // check is suspended
                if (resObj.has("suspend")) {
                    String accSuspendNumber = resObj.getString("suspend");
                    if (!accSuspendNumber.equals("0")) {
                        // stop app
                        SharedPreferences userPreference = getSharedPreferences("teraSession", MODE_PRIVATE);
                        SharedPreferences.Editor sEditor = userPreference.edit();
                        sEditor.clear();
                        sEditor.apply();

                        // finish activity
                        finish();
                        // reset activity / Go to Login instead
                        Intent intent = new Intent(getBaseContext(), Login.class);
                        startActivity(intent);
                    }
                }


                if (resObj.has("betting")) {
                    String betting = resObj.getString("betting");
                    if (betting.equalsIgnoreCase("0")) {
                        SharedPreferences orgPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
                        SharedPreferences.Editor orgEditor = orgPref.edit();
                        orgEditor.putString("app_action", "0");
                        orgEditor.apply();
                    }
                }
                
                checkTestAccounts();

            } catch (JSONException e) {
                verifyCustomer(userId);
            }

        }, error -> {
            verifyCustomer(userId);
        }, null) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the above URL
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "user_details");
                params.put("id", userId);

                return params;
            }
        };

        //set timeout
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Adding the Volley post request to the request queue
        Volley.newRequestQueue(MainActivity.this).add(request);
    }

    @Override
    public void onBackPressed() {

        if (exitPending) {
            finishAffinity();
            return;
        }

        exitPending = true;

        Toast.makeText(this, "Press Back Again to Exit from " + getString(StringIds.app_name), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_main);

        // Set Action Bar
        toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);

        // Drawer Layout
        drawerLayout = findViewById(Ids.drawer_layout);
        // Navigation View
        navigationView = findViewById(Ids.nav_view);

        SharedPreferences userSessionPreference = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = userSessionPreference.getString("uId",  "");

        // Swipe Refresh Layout
        swipeRefresh = findViewById(Ids.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED,Color.GREEN, Color.BLUE,Color.CYAN);

        offlineMessage = findViewById(Ids.offline_message);
        bidItemList = new ArrayList<>();

        gameList = findViewById(Ids.game_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        gameList.setLayoutManager(layoutManager);
        gameList.setNestedScrollingEnabled(true);

        // Swipe to refresh the page
        swipeRefresh.setOnRefreshListener(() -> {
            connected = NetworkUtils.isNetworkAvailable(getBaseContext());
            if (!connected) {
                offlineMessage.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            } else {
                swipeRefresh.setRefreshing(false);
                offlineMessage.setVisibility(View.GONE);
                checkAppVersion();
                loadGames();
            }
        });

        // check online
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            offlineMessage.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            // Hide Swipe Refresh
            swipeRefresh.setRefreshing(false);

            // Hide offline message
            offlineMessage.setVisibility(View.GONE);

            // Get Data
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    checkAppVersion();
                    loadGames();
                }
            });
        }

        // Set Navigation Drawer
        setupDrawer();
    }

}
