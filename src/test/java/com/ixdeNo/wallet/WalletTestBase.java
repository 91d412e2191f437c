/*
 * Shared setup for wallet tests: signing in, copying the organisation's wallet settings from the
 * backend store into the orgDetails preferences, reading the session and balances, and marking
 * packages as installed.
 */
package com.ixdeNo.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ixdeNo.AppTest;
import com.ixdeNo.core3level.MainActivity;

import org.json.JSONObject;

/** A signed-in user with the organisation's wallet settings stored as the Wallet screen stores them. */
abstract class WalletTestBase extends AppTest {

    /**
     * Compared with the from extras and started component names; it equals Wallet's class name.
     */
    static final String WALLET = "com.ixdeNo.core4level.activity.Wallet";

    protected void signInWithOrg(String userId) throws Exception {
        signIn(userId);
        JSONObject org = backend.store.org();
        SharedPreferences.Editor e = orgPrefs().edit();
        for (String key : new String[]{"wotime", "wctime", "upi", "gpay", "phonepe", "paytm", "whatsapp",
                "min_deposit", "min_withdrawal"}) {
            // getString throws if the organisation row lacks any of these nine keys, failing the
            // test.
            e.putString(key, org.getString(key));
        }
        // commit writes synchronously, so the screen started next reads these values.
        e.commit();
    }

    /** Home for the signed-in user. */
    protected MainActivity home(String userId) throws Exception {
        signIn(userId);
        return start(MainActivity.class, new Intent(context, MainActivity.class));
    }

    protected SharedPreferences orgPrefs() {
        return context.getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
    }

    protected SharedPreferences session() {
        return context.getSharedPreferences("teraSession", Context.MODE_PRIVATE);
    }

    protected double balance(String userId) throws Exception {
        return backend.store.user(userId).getDouble("wallet");
    }

    /**
     * Registers the package with Robolectric's package manager so the app sees it as installed.
     */
    protected void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
