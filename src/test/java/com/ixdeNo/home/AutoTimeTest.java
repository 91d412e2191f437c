/*
 * Checks the automatic-time alert on Home. With the device setting at its default, constructing
 * the dialog shows nothing. With AUTO_TIME set to 0 it shows a warning whose positive button opens
 * date settings and whose negative button finishes Home. The dialog is built three times, and each
 * build reads the setting afresh.
 */
package com.ixdeNo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.ixdeNo.core0level.dontcheck.AutoTimeDialog;
import com.ixdeNo.core3level.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AutoTimeTest extends HomeTest {

    @Test
    public void withoutAutomaticTimeTheAlertSendsToDateSettingsOrExits() throws Exception {
        MainActivity home = openHome("1", "1");
        new AutoTimeDialog(home);
        // The setting is still at its default here, and no alert is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        new AutoTimeDialog(home);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("'Automatically Date & Time' not enable in this device", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work the click posted, including the activity start, has
        // run before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        new AutoTimeDialog(home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
