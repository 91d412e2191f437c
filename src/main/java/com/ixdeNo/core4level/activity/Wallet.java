/*
 * Wallet hub screen: reads the session and loads the withdrawal window and other organisation
 * settings. Cached values come from "orgDetails" first, then a server reply refreshes them. Four
 * cards lead to the withdraw, add-money and bid/win history screens, and each passes this class as
 * the "from" return target. The withdraw card opens only when the current time lies strictly
 * inside today's open/close window.
 */
package com.ixdeNo.core4level.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import com.ixdeNo.core3level.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Wallet extends AppCompatActivity {
    String userId, fullName, userName, mobile, email, referralCode, profile;

    /**
     * Window times as "HH:mm:ss" text. They start from the cached preferences and are overwritten
     * when the server answers.
     */
    String withdrawOpenTime = "", withdrawCloseTime = "";


    /**
     * Uses the default time zone, the same as currentDateTime, so the window and the current time
     * are compared on one clock.
     */
    private String todayDate(){
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return timeStamp;
    }

    private String currentDateTime(){
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return timeStamp;
    }

    // *********************  TIME **********************

    // method for converting time to 12 hour format
    public String toDisplayTime(String timeToFormat) {

        // Both formatters use the default time zone, so no shift happens; "18:30:00" becomes
        // "06:30 PM" in an English locale. Text that does not parse, such as an empty string,
        // makes this return null.
        String finalTime = null;
        SimpleDateFormat df_utc = new SimpleDateFormat("HH:mm:ss");

        SimpleDateFormat df_local = new SimpleDateFormat("hh:mm a");

        try {
            finalTime = df_local.format(df_utc.parse(timeToFormat));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalTime;
    }

    // Keeps the organisation's wallet settings in "orgDetails", where this screen, AMoney and WMoney read them
    private void loadOrganisation() {
        // Copies only the listed keys that each element has. A later element overwrites earlier
        // values. The window fields keep their current values when "wotime" or "wctime" is absent.
        JsonArrayRequest request = new JsonArrayRequest("https://app.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                SharedPreferences.Editor editor = getSharedPreferences("orgDetails", MODE_PRIVATE).edit();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        for (String key : new String[]{"wotime", "wctime", "upi", "gpay", "phonepe", "paytm", "whatsapp", "min_deposit", "min_withdrawal"}) {
                            if (object.has(key)) {
                                editor.putString(key, object.getString(key));
                            }
                        }
                        withdrawOpenTime = object.optString("wotime", withdrawOpenTime);
                        withdrawCloseTime = object.optString("wctime", withdrawCloseTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Applied once after the loop, writing asynchronously. AMoney and WMoney see the
                // new values on their next read.
                editor.apply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Starts MainActivity without finishing, so Wallet stays on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
        overridePendingTransition(AnimRes.returnEnter, AnimRes.returnExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.walletLayout);
        getSupportActionBar().setTitle("Wallet");

        SharedPreferences prefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = prefs.getString("uId", "");
        fullName = prefs.getString("uFullName", "");
        userName = prefs.getString("uUserName", "");
        mobile = prefs.getString("uMobile", "");
        email = prefs.getString("uEmail", "");
        referralCode = prefs.getString("uRCode", "");
        profile = prefs.getString("uProfile","");

        // The cached window is used at once, so the withdraw check works before, or without, a
        // server reply.
        SharedPreferences orgPrefs = getSharedPreferences("orgDetails", MODE_PRIVATE);
        withdrawOpenTime = orgPrefs.getString("wotime","");
        withdrawCloseTime = orgPrefs.getString("wctime", "");
        loadOrganisation();


        CardView withdrawFund =  findViewById(IdRes.withdrawCard);
        CardView addFund = findViewById(IdRes.addMoneyCard);

        CardView bidHistory =  findViewById(IdRes.bidHistoryCard);
        CardView winHistory =  findViewById(IdRes.winHistoryCard);

        withdrawFund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with an open time of "10:00:00", a close time of "18:00:00" and the
                // clock at 12:00:00, WMoney opens. At exactly 10:00:00 it does not, because
                // before() is strict. An empty window time makes parse throw, which is only logged
                // and shows nothing.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date strDate = null, strEndDate = null, currentTime = null;
                try {
                    strDate = formatter.parse(todayDate()+" "+withdrawOpenTime);
                    strEndDate = formatter.parse(todayDate()+" "+withdrawCloseTime);
                    currentTime = formatter.parse(currentDateTime());

                    // Withdrawals are only allowed inside today's open/close window
                    if (strDate.before(currentTime) && strEndDate.after(currentTime)) {
                        Intent i = new Intent(Wallet.this, WMoney.class);
                        i.putExtra("from","com.ixdeNo.core4level.activity.Wallet");
                        startActivity(i);
                        overridePendingTransition(AnimRes.openTransition, AnimRes.openTransition);

                    } else {
                        // toDisplayTime turns the raw "HH:mm:ss" values into 12-hour text for the
                        // message.
                        Toast.makeText(Wallet.this, "You can withdraw between "+toDisplayTime(withdrawOpenTime)+" to "+toDisplayTime(withdrawCloseTime), Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        addFund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Wallet.this, AMoney.class);
                i.putExtra("from","com.ixdeNo.core4level.activity.Wallet");
                startActivity(i);
                overridePendingTransition(AnimRes.openTransition, AnimRes.openTransition);
            }
        });


        bidHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Wallet.this, WHistory.class);
                i.putExtra("type","bid");
                i.putExtra("from","com.ixdeNo.core4level.activity.Wallet");
                startActivity(i);
                overridePendingTransition(AnimRes.openTransition, AnimRes.openTransition);
            }
        });

        winHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Wallet.this, WHistory.class);
                i.putExtra("type","win");
                i.putExtra("from","com.ixdeNo.core4level.activity.Wallet");
                startActivity(i);
                overridePendingTransition(AnimRes.openTransition, AnimRes.openTransition);
            }
        });
    }


    /**
     * Up goes to MainActivity like back does, then the item is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(AnimRes.returnEnter, AnimRes.returnExit);
        }

        return super.onOptionsItemSelected(item);
    }

}
