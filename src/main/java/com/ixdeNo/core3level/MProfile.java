/*
 * Shows a profile screen that loads the signed-in user's details from the private "teraSession"
 * preferences and lets each of five cards open the Kyc screen, with a "type" extra naming which
 * detail to handle. Both the system back key and the toolbar home button close this screen and
 * start Profile with the same enter and exit animations. The preference values are read once, in
 * onCreate, before any listener is attached.
 */
package com.ixdeNo.core3level;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.resources.AnimRes;
import app.resources.IdRes;
import app.resources.LayoutRes;

import com.ixdeNo.core4level.activity.Kyc;

public class MProfile extends AppCompatActivity {

    /**
     * Copies of session values, filled from preference keys such as "uId" and "uMobile"; each
     * falls back to an empty string when its key is absent.
     */
    String mobile;
    String email;
    String userId;
    String fullName;
    String userName;
    String profile;
    String dob;
    String facebook;
    String address;

    RelativeLayout contentLayout;

    @Override
    public void onBackPressed() {
        // Finishing before starting Profile removes this screen from the back stack, so pressing
        // back on Profile does not return here.
        finish();
        startActivity(new Intent(getBaseContext(), Profile.class));
        overridePendingTransition(AnimRes.ANIM_ENTER, AnimRes.ANIM_EXIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.MPROFILE_LAYOUT);

        SharedPreferences getPrefs = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = getPrefs.getString("uId", "");
        fullName = getPrefs.getString("uFullName", "");
        userName = getPrefs.getString("uUserName", "");
        mobile = getPrefs.getString("uMobile", "");
        email = getPrefs.getString("uEmail", "");
        profile = getPrefs.getString("uProfile", "");
        dob = getPrefs.getString("uDob", "");
        facebook = getPrefs.getString("uFacebook", "");
        address = getPrefs.getString("uAddress", "");

        // The stored text may be the literal word "null" in any case, such as "NULL", which is
        // turned into an empty string so it is not used as a real value; the same is done for
        // facebook and address below.
        if(dob.equalsIgnoreCase("null")){
            dob = "";
        }

        if(facebook.equalsIgnoreCase("null")){
            facebook = "";
        }

        if(address.equalsIgnoreCase("null")){
            address = "";
        }

        contentLayout = (RelativeLayout) findViewById(IdRes.CONTENT_LAYOUT);

        // Each card starts Kyc the same way and differs only in the "type" extra: address, bank,
        // paytm, gpay or pnpe.
        CardView cardAddress = (CardView) findViewById(IdRes.CARD_ADDRESS);
        cardAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MProfile.this, Kyc.class);
                // "from" carries this class's fully qualified name as plain text, not a class
                // object.
                intent.putExtra("from", "com.ixdeNo.core3level.MProfile");
                intent.putExtra("type", "address");
                startActivity(intent);
                // Passing the same animation for enter and exit keeps this screen still while Kyc
                // opens.
                overridePendingTransition(AnimRes.ANIM_STAY, AnimRes.ANIM_STAY);
            }
        });

        CardView cardBank = (CardView) findViewById(IdRes.CARD_BANK);
        cardBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MProfile.this, Kyc.class);
                intent.putExtra("from", "com.ixdeNo.core3level.MProfile");
                intent.putExtra("type", "bank");
                startActivity(intent);
                overridePendingTransition(AnimRes.ANIM_STAY, AnimRes.ANIM_STAY);
            }
        });

        CardView cardPaytm = (CardView) findViewById(IdRes.CARD_PAYTM);
        cardPaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MProfile.this, Kyc.class);
                intent.putExtra("from", "com.ixdeNo.core3level.MProfile");
                intent.putExtra("type", "paytm");
                startActivity(intent);
                overridePendingTransition(AnimRes.ANIM_STAY, AnimRes.ANIM_STAY);
            }
        });

        CardView cardGpay = (CardView) findViewById(IdRes.CARD_GPAY);
        cardGpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MProfile.this, Kyc.class);
                intent.putExtra("from", "com.ixdeNo.core3level.MProfile");
                intent.putExtra("type", "gpay");
                startActivity(intent);
                overridePendingTransition(AnimRes.ANIM_STAY, AnimRes.ANIM_STAY);
            }
        });

        CardView cardPnPe = (CardView) findViewById(IdRes.CARD_PNPE);
        cardPnPe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MProfile.this, Kyc.class);
                intent.putExtra("from", "com.ixdeNo.core3level.MProfile");
                intent.putExtra("type", "pnpe");
                startActivity(intent);
                overridePendingTransition(AnimRes.ANIM_STAY, AnimRes.ANIM_STAY);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home/up item is handled here; every other item falls through to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
            startActivity(new Intent(getBaseContext(), Profile.class));
            overridePendingTransition(AnimRes.ANIM_ENTER, AnimRes.ANIM_EXIT);
        }
        // The superclass result is returned even after the home case has finished this screen, so
        // this method never reports the item as consumed by itself.
        return super.onOptionsItemSelected(item);
    }
}
