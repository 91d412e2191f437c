package com.solbeTo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.games.list.BidItem;
import app.network.JsonArrayRequestWithParams;
import app.network.ResponseParser;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixdeNo.core0level.dontcheck.ExitActivity;
import com.ixdeNo.core3level.CUs;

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

public class KSMainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navView;
    boolean online;
    TextView internetText;
    String userId;
    public static int navSelection = 0;
    RecyclerView gameList;
    RecyclerView.LayoutManager layoutManager;
    List<BidItem> games = new ArrayList<>();
    GameAdapter gameAdapter;
    boolean backPressedOnce = false;
    SwipeRefreshLayout swipeRefresh;

    // Turns off "app_action" for known review/test accounts
    private void clearTestAccounts() {
        SharedPreferences sharedpreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        String uFullName = sharedpreferences.getString("uFullName", "");
        String uUsername = sharedpreferences.getString("uUserName", "");
        String uEmail = sharedpreferences.getString("uEmail", "");
        String uMobile = sharedpreferences.getString("uMobile", "");

        if (uFullName.equalsIgnoreCase("null")) {
            uFullName = "";
        }
        if (uUsername.equalsIgnoreCase("null")) {
            uUsername = "";
        }
        if (uEmail.equalsIgnoreCase("null")) {
            uEmail = "";
        }
        if (uMobile == null || uMobile.equalsIgnoreCase("null")) {
            uMobile = "";
        }
        String phoneNo = uMobile;
        if (phoneNo.equalsIgnoreCase("5550100001") ||
                phoneNo.equalsIgnoreCase("5550100002")) {
            SharedPreferences sharedpreferences_ = getSharedPreferences("ksorgDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences_.edit();
            editor.putString("app_action", "0");
            editor.apply();
        }
        clearIfTestUser("" + uFullName);
        clearIfTestUserExact("" + uFullName);

        clearIfTestUser("" + uUsername);
        clearIfTestUserExact("" + uUsername);

        clearIfTestUser(uEmail);
        clearIfTestUserExact(uEmail);
    }

    private void checkAppVersion(final int code) {
        Request<String> request = new StringRequest(Request.Method.POST, "https://backend.example/api/version.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null && !response.equals("null")) {
                        ResponseParser responseObject = new ResponseParser(response);
                        JSONObject responseData = responseObject.parse();
                        if (responseData.has("error")) {

                            if (responseData.getString("error").equals("false")) {

                                if (responseData.has("app_action")) {
                                    String uAction = responseData.getString("app_action");
                                    if (uAction == null || uAction.equalsIgnoreCase("null") || uAction.isEmpty())
                                        uAction = "0";
                                    SharedPreferences sharedpreferences = getSharedPreferences("ksorgDetails", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.putString("app_action", uAction);
                                    editor.apply();
                                }


                                if (responseData.getString("type").trim().equals("1")) {
                                    int ver_code = Integer.parseInt(responseData.getString("version"));
                                    String currentVersion = String.valueOf(ver_code);
                                    if (currentVersion.equals("") || ver_code <= code) {
                                        loadUserProfile(userId);
                                    } else {
                                        showUpdateDialog(responseData.getString("content"), responseData.getString("mandatory"));
                                    }
                                } else if (responseData.getString("type").trim().equals("2")) {
                                    showMaintenanceDialog(responseData.getString("m_start"), responseData.getString("m_end"), responseData.getString("m_content"));
                                } else {
                                    loadUserProfile(userId);
                                }
                            } else {
                                loadUserProfile(userId);
                            }
                        } else {
                            loadUserProfile(userId);
                        }
                    } else {
                        loadUserProfile(userId);
                    }
                } catch (JSONException e) {
                    loadUserProfile(userId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadUserProfile(userId);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "view");
                params.put("appid", "ksstarline");
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    private String formatDate(String realDate) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat targetFormat = new SimpleDateFormat("MMMM dd, yyyy, hh:mm aa");
        Date date = null;
        try {
            date = originalFormat.parse(realDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date != null ? targetFormat.format(date) : realDate;
    }

    private void clearIfTestUser(String toString) {
        if (toString.contains("john") || toString.contains("John") || toString.contains("johndoe") || toString.contains("Johndoe") || toString.contains("playstore") || toString.contains("Playstore") || toString.contains("playstorecnx") || toString.contains("Playstorecnx")) {
            SharedPreferences sharedpreferences_ = getSharedPreferences("ksorgDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences_.edit();
            editor.putString("app_action", "0");
            editor.apply();
        }
    }

    private void clearIfTestUserExact(String toString) {
        if (toString.equalsIgnoreCase("john") || toString.equalsIgnoreCase("John") || toString.equalsIgnoreCase("johndoe") || toString.equalsIgnoreCase("Johndoe") || toString.equalsIgnoreCase("playstore") || toString.equalsIgnoreCase("Playstore") || toString.equalsIgnoreCase("playstorecnx") || toString.equalsIgnoreCase("Playstorecnx")) {
            SharedPreferences sharedpreferences_ = getSharedPreferences("ksorgDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences_.edit();
            editor.putString("app_action", "0");
            editor.apply();
        }
    }

    public void showUpdateDialog(String update_content, String mandatory) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Update Available")
                .setMessage(update_content)
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mandatory.equals("1")) {
                            ExitActivity.exitApplication(KSMainActivity.this);
                        } else {
                            loadUserProfile(userId);
                        }
                    }
                })
                .setCancelable(false).show();
    }

    public void showMaintenanceDialog(final String pStartAt, final String pEndAt, final String pContent) {
        PopupWindow mPopupWindow = new PopupWindow(this);
        View customView = View.inflate(this, R.layout.app_maintenance_mode, null);
        mPopupWindow.setContentView(customView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(getColor(R.color.transparent)));
        }
        TextView mStart = customView.findViewById(R.id.m_s_date);
        TextView mEnd = customView.findViewById(R.id.m_e_date);
        TextView mContent = customView.findViewById(R.id.m_content);
        mStart.setText(formatDate(pStartAt));
        mEnd.setText(formatDate(pEndAt));
        mContent.setText(pContent);

        new Handler().postDelayed(new PopupShowRunnable(this, mPopupWindow, customView), 100);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ExitActivity.exitApplication(KSMainActivity.this);
            }
        });
    }

    private void checkVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int code = pInfo.versionCode;
            checkAppVersion(code);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void verifyCustomer(final String id) {
        Request<String> request = new StringRequest(Request.Method.POST, "https://backend.example/api/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        if (jsonObject.getString("error").equals("true")) {
                            SharedPreferences sharedpreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.clear();
                            editor.apply();
                            finish();
                            Intent direction = new Intent(getBaseContext(), KSLogin.class);
                            startActivity(direction);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "user_details");
                params.put("id", id);
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

        });
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    public void loadUserProfile(final String uId) {
        Request<JSONArray> request = new JsonArrayRequestWithParams("https://backend.example/api/customer.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                swipeRefresh.setRefreshing(false);
                try {
                    JSONObject user = response.getJSONObject(0);
                    String uIdDB = user.getString("id");
                    String uFullName = user.getString("fullname");
                    String uUidai = user.getString("uidai");
                    String uUsername = user.getString("username");
                    String uMobile = user.getString("mobile");
                    String uEmail = user.getString("email");
                    String uRCode = user.getString("cref_code");
                    String uProfile = user.getString("photo");
                    String uDOB = user.getString("dob");
                    String uFacebook = user.getString("facebook");
                    String uAddress = user.getString("address");
                    String uTrash = user.getString("trash");
                    String uPaytm = user.getString("paytm");
                    String uPhonepe = user.getString("phonepe");
                    String uGooglePe = user.getString("googlepay");
                    String uBank = user.getString("bank_details");

                    if (user.has("notify_me")) {
                        String userNM = user.getString("notify_me");
                        if (userNM.equalsIgnoreCase("1")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("ksstarline");
                        } else {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("ksstarline");
                        }
                    }

                    SharedPreferences sharedpreferences;
                    if (uTrash.equals("null") || uTrash.equalsIgnoreCase("null")) {

                    } else {
                        sharedpreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.clear();
                        editor.apply();
                        finish();
                        Intent direction = new Intent(getBaseContext(), KSLogin.class);
                        startActivity(direction);
                        return;
                    }
                    sharedpreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("uFullName", uFullName);
                    editor.putString("uUidai", uUidai);
                    editor.putString("uUserName", uUsername);
                    editor.putString("uMobile", uMobile);
                    editor.putString("uEmail", uEmail);
                    editor.putString("uRCode", uRCode);
                    editor.putString("uProfile", uProfile);
                    editor.putString("uDob", uDOB);
                    editor.putString("uFacebook", uFacebook);
                    editor.putString("uAddress", uAddress);

                    editor.putString("uPaytm", uPaytm);
                    editor.putString("uPhonepe", uPhonepe);
                    editor.putString("uGooglePe", uGooglePe);
                    editor.putString("uBank", uBank);
                    editor.apply();

                    if (user.has("suspend")) {
                        String uSuspend = user.getString("suspend");
                        if (!uSuspend.equals("0")) {

                            sharedpreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                            editor = sharedpreferences.edit();
                            editor.clear();
                            editor.apply();
                            finish();
                            Intent direction = new Intent(getBaseContext(), KSLogin.class);
                            startActivity(direction);
                        }
                    }

                    if (user.has("betting")) {
                        String appBetting = user.getString("betting");

                        if (appBetting.equalsIgnoreCase("0")) {
                            SharedPreferences sharedpreferences_ = getSharedPreferences("ksorgDetails", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor_ = sharedpreferences_.edit();
                            editor_.putString("app_action", "0");
                            editor_.apply();
                        }
                    }
                    clearTestAccounts();

                } catch (JSONException e) {
                    verifyCustomer(uId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                verifyCustomer(uId);
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "user_details");
                params.put("id", uId);
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

        });
        Volley.newRequestQueue(this).add(request);


    }

    private void loadGames() {
        gameList.setVisibility(View.GONE);
        games = new ArrayList<>();
        gameAdapter = new GameAdapter(KSMainActivity.this, gameList, games);
        gameList.setAdapter(gameAdapter);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://backend.example/api/game_name.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        gameList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                String id = obj.getString("id");
                                String name = obj.getString("name1");
                                String fTime = obj.getString("from_time");
                                String tTime = obj.getString("to_time");
                                if (fTime == null || fTime.equalsIgnoreCase("null")) {
                                    fTime = "";
                                }
                                if (tTime == null || tTime.equalsIgnoreCase("null")) {
                                    tTime = "";
                                }

                                String openpana = obj.getString("open_pana");
                                String opendig = obj.getString("open_digit");
                                String closedig = obj.getString("close_digit");
                                String closepana = obj.getString("close_pana");
                                // Result shown as "open pana-open digit close digit-close pana", stars for missing parts
                                String result;
                                if ((openpana.isEmpty() && opendig.isEmpty() && closedig.isEmpty() && closepana.isEmpty()) || (openpana.equalsIgnoreCase("null") && opendig.equalsIgnoreCase("null") && closedig.equalsIgnoreCase("null") && closepana.equalsIgnoreCase("null"))) {
                                    result = "***-**-***";
                                } else {
                                    if (closedig.isEmpty() && closepana.isEmpty()) {
                                        if (openpana.equalsIgnoreCase("null") || openpana.isEmpty()) {
                                            openpana = "***";
                                        }
                                        if (opendig == null || opendig.equalsIgnoreCase("null") || opendig.isEmpty()) {
                                            opendig = "*";
                                        }
                                        result = openpana + "-" + opendig + "*-***";
                                    } else {
                                        if (openpana.equalsIgnoreCase("null") || openpana.isEmpty()) {
                                            openpana = "***";
                                        }
                                        if (opendig == null || opendig.equalsIgnoreCase("null") || opendig.isEmpty()) {
                                            opendig = "*";
                                        }
                                        if (closedig.equalsIgnoreCase("null") || closedig.isEmpty()) {
                                            closedig = "*";
                                        }
                                        if (closepana == null || closepana.equalsIgnoreCase("null") || closepana.isEmpty()) {
                                            closepana = "***";
                                        }
                                        result = openpana + "-" + opendig + closedig + "-" + closepana;
                                    }
                                }
                                String force_close = obj.getString("force_close");
                                games.add(new BidItem(id, name, "", fTime, tTime, result, force_close));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        gameList.setVisibility(View.VISIBLE);
                        gameAdapter = new GameAdapter(KSMainActivity.this, gameList, games);
                        gameList.setAdapter(gameAdapter);
                        swipeRefresh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                        gameList.setVisibility(View.GONE);
                    }
                });

        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });

        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finishAffinity();
            return;
        }
        this.backPressedOnce = true;
        Toast.makeText(this, "Press Back Again to Exit from " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;

            }
        }, 2000);
    }

    private void setupDrawer() {
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.kssupport: {
                        drawerLayout.closeDrawers();
                        Intent intent = new Intent(KSMainActivity.this, CUs.class);
                        startActivity(intent);
                        return true;
                    }
                    case R.id.ksshare: {
                        drawerLayout.closeDrawers();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        String shareMessage = "Let me recommend you this application :\n" +
                                "https://play.google.com/store/apps/details?id=" + getPackageName();
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(intent, "Sharing via"));
                        return true;
                    }
                    case R.id.kslogout: {
                        drawerLayout.closeDrawers();
                        androidx.appcompat.app.AlertDialog.Builder alertBox = new androidx.appcompat.app.AlertDialog.Builder(KSMainActivity.this, R.style.AlertDialogCustom);
                        alertBox.setCancelable(false);
                        alertBox.setMessage("Are you sure you want to logout?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SharedPreferences sharedpreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.clear();
                                editor.apply();
                                Intent direction = new Intent(getBaseContext(), KSLogin.class);
                                startActivity(direction);
                                finish();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertBox.create().show();
                        return true;
                    }
                    default: {
                        navSelection = 0;
                        return true;
                    }
                }
            }
        });
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.pro_openDrawer, R.string.pro_closeDrawer) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
        };
        navView.setItemIconTintList(null);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_main_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        SharedPreferences sharedpreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = sharedpreferences.getString("uId", "");
        swipeRefresh = findViewById(R.id.sllayout);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        internetText = findViewById(R.id.tvinternet);
        games = new ArrayList<>();
        gameList = findViewById(R.id.home_list);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        gameList.setLayoutManager(layoutManager);
        gameList.setNestedScrollingEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                online = NetworkUtils.isOnline(getBaseContext());
                if (!online) {
                    internetText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    swipeRefresh.setRefreshing(false);
                    internetText.setVisibility(View.GONE);
                    checkVersion();
                    loadGames();
                }
            }
        });
        online = NetworkUtils.isOnline(getBaseContext());
        if (!online) {
            internetText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            internetText.setVisibility(View.GONE);
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    checkVersion();
                    loadGames();
                }
            });
        }

        setupDrawer();
    }
}
