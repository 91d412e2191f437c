/*
 * Drives the launcher activities and checks where each one routes: to Login without a session, to
 * MainActivity after signIn, and to an update dialog or a maintenance popup when the backend's
 * version record asks for one. Each test edits the "version" object in the backend store before
 * starting the activity, so the record must be set before start is called. Dialogs and popups show
 * up only after asynchronous work, so the tests poll with await and then read Robolectric's
 * latest-dialog and latest-popup shadows.
 */
package com.ixdeNo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core1level.Launcher;
import com.ixdeNo.core1level.Login;
import com.ixdeNo.core3level.MainActivity;
import com.solbeTo.KSLauncher;
import com.solbeTo.KSMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LauncherTest extends AppTest {

    @Test
    public void withoutSessionReachesLogin() {
        Intent next = nextStarted(start(Launcher.class, null));
        // With no sign-in, the first intent the launcher hands off must name Login.
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withSessionReachesHome() throws Exception {
        // Signing in user "1" before the start changes the expected target from Login to
        // MainActivity.
        signIn("1");
        Intent next = nextStarted(start(Launcher.class, null));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        // Type "1" with mandatory "0" is the optional-update case, answered through an
        // AlertDialog.
        version().put("type", "1").put("version", "7").put("mandatory", "0");
        Launcher launcher = start(Launcher.class, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of the app is available.", shadowOf(dialog).getMessage().toString());
        // Nothing has been started while the dialog is open, so routing waits on the user's
        // answer.
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        // Declining an optional update lets the launcher carry on to Login, as if no update had
        // been offered.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Login.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void maintenanceShowsPopupWithFormattedDates() throws Exception {
        // Type "2" selects the maintenance case, which shows a PopupWindow instead of a dialog.
        version().put("type", "2");
        start(Launcher.class, null);
        await(() -> popup() != null && popup().isShowing());
        View view = popup().getContentView();
        // The start and end times are shown as month name, day, year and 12-hour clock time.
        assertEquals("December 20, 2026, 10:00 AM", text(view, R.id.start_text));
        assertEquals("December 20, 2026, 12:00 PM", text(view, R.id.end_text));
        assertTrue(text(view, R.id.content_text).contains("upgrading"));
    }

    @Test
    public void aMandatoryUpdateDeclinedOrTheMaintenancePopupClosedEndsTheApp() throws Exception {
        // The same update record, but with mandatory "1": declining now finishes the launcher
        // instead of routing on.
        version().put("type", "1").put("version", "7").put("mandatory", "1");
        Launcher launcher = start(Launcher.class, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled so that work posted by the click has run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());

        // The same store is reused: switching the record to maintenance and dismissing the popup
        // must finish a fresh launcher without starting any screen.
        version().put("type", "2");
        Launcher again = start(Launcher.class, null);
        await(() -> popup() != null && popup().isShowing());
        popup().dismiss();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void theKsLauncherRoutesBySavedAppAction() throws Exception {
        signIn("1");
        assertEquals(MainActivity.class.getName(), nextStarted(start(KSLauncher.class, null)).getComponent().getClassName());
        // With app_action "0" in the version record, KSLauncher routes to KSMainActivity instead
        // of MainActivity, and the earlier sign-in stays in place.
        version().put("app_action", "0");
        assertEquals(KSMainActivity.class.getName(), nextStarted(start(KSLauncher.class, null)).getComponent().getClassName());
    }

    private JSONObject version() throws Exception {
        // Returns the live object from the store, so a put on it changes what the next started
        // activity reads.
        return backend.store.data.getJSONObject("version");
    }

    private static PopupWindow popup() {
        // Null until a popup has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the id is not found under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
