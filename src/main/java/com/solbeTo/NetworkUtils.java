/*
 * Reports whether the device has an active network that is both available and connected; it
 * returns false when there is no active network at all.
 */
package com.solbeTo;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static boolean isOnline(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }
}
