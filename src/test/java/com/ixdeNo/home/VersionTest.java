/*
 * Checks the version check Home runs when it opens. The server's version record decides whether an
 * update dialog or a maintenance popup appears, and the buttons or the Back key decide whether
 * Home finishes or goes on to load the profile. Each test edits the version record before opening
 * Home, then waits for the dialog through ShadowAlertDialog or for the popup among the shadow
 * window manager's views.
 */
package com.ixdeNo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdeNo.R;
import com.ixdeNo.core3level.MainActivity;
import com.solbeTo.KSMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class VersionTest extends HomeTest {

    private JSONObject version() throws Exception {
        // Returns the live record in the backend store, so puts on it change what the next version
        // request receives.
        return backend.store.data.getJSONObject("version");
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndAMandatoryOneExitsOnLater() throws Exception {
        version().put("type", "1").put("version", "2").put("content", "Version 2 is out.").put("mandatory", "1");
        MainActivity home = openHome("1", "1");
        AlertDialog dialog = awaitDialog(null);
        assertEquals("Version 2 is out.", shadowOf(dialog).getMessage().toString());
        // The positive button opens the store page for the app's package in a viewer activity and
        // leaves Home running, even for a mandatory update.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixdeNo", store.getDataString());
        assertFalse(home.isFinishing());

        MainActivity again = openHome("1", "1");
        // Opening Home again brings a second dialog, and awaitDialog skips the first one. Later on
        // a mandatory update finishes Home.
        click(awaitDialog(dialog), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
    }

    @Test
    public void laterOnAnOptionalUpdateStillLoadsTheProfile() throws Exception {
        version().put("type", "1").put("version", "2").put("mandatory", "0");
        MainActivity home = openHome("1", "1");
        AlertDialog dialog = awaitDialog(null);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        await(() -> "1990-05-14".equals(session().getString("uDob", "")));
        assertFalse(home.isFinishing());

        // uDob is removed so the next await can only pass once the KS home has loaded the profile
        // itself.
        session().edit().remove("uDob").commit();
        KSMainActivity ks = start(KSMainActivity.class, new Intent(context, KSMainActivity.class));
        click(awaitDialog(dialog), DialogInterface.BUTTON_NEGATIVE);
        await(() -> "1990-05-14".equals(session().getString("uDob", "")));
        assertFalse(ks.isFinishing());
    }

    private static AlertDialog awaitDialog(AlertDialog previous) {
        // ShadowAlertDialog keeps the latest dialog across opens, so passing the previous one
        // makes the wait hold until a newer dialog appears. Passing null waits for any dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs any work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSameVersionOpensNoDialog() throws Exception {
        // A server version of "1", even with mandatory set, opens no dialog, and the profile load
        // goes on.
        version().put("type", "1").put("version", "1").put("mandatory", "1");
        openHome("1", "1");
        await(() -> "1990-05-14".equals(session().getString("uDob", "")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void maintenanceShowsItsTimesAndClosingItExits() throws Exception {
        version().put("type", "2").put("m_start", "2026-12-20 12:30:00").put("m_end", "2026-12-20 14:00:00")
                .put("m_content", "We are upgrading our servers.");
        MainActivity home = openHome("1", "1");
        await(() -> popup(home) != null);
        View popup = popup(home);
        // The stored 24-hour start and end stamps are shown with the month spelled out and 12-hour
        // times, so 14:00:00 reads as 02:00 PM.
        assertEquals("December 20, 2026, 12:30 PM", ((TextView) popup.findViewById(R.id.start)).getText().toString());
        assertEquals("December 20, 2026, 02:00 PM", ((TextView) popup.findViewById(R.id.end)).getText().toString());
        assertEquals("We are upgrading our servers.", ((TextView) popup.findViewById(R.id.content)).getText().toString());
        // the profile is not loaded while the popup is up
        assertEquals("", session().getString("uDob", ""));

        // Back is sent to the popup's own window as a down and up pair; closing the popup this way
        // finishes Home.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** The window that holds the maintenance popup, once it is shown. */
    private static View popup(MainActivity home) {
        WindowManager wm = (WindowManager) home.getSystemService(Context.WINDOW_SERVICE);
        // Returns the first added window view that holds a TextView with the content id, or null
        // while none is shown, so the caller's await keeps polling.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.content) instanceof TextView) {
                return v;
            }
        }
        return null;
    }
}
