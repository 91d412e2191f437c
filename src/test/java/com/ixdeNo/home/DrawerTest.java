/*
 * Drives Home's navigation drawer for user 1: the contact screen with its phone, mail, chat and
 * message intents, the hiding of a blank contact, and the closing of the wait dialog when the
 * organisation request fails. It also covers the share chooser and the two-press back exit. pick
 * selects a menu item and returns the intent Home then started, and shown reads a text view only
 * while it is visible.
 */
package com.ixdeNo.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.ixdeNo.R;
import com.ixdeNo.core3level.CUs;
import com.ixdeNo.core3level.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends HomeTest {

    private static Intent pick(MainActivity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        // The selection is expected to start one activity, whose intent is returned for the caller
        // to inspect or launch.
        return nextStarted(home);
    }

    private static String shown(CUs screen, int id) {
        TextView v = screen.findViewById(id);
        // Null stands for a hidden field, so a test can tell a hidden contact from one shown with
        // empty text.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    @Test
    public void contactUsShowsTheOrganisationsContactsAndEachStartsItsIntent() throws Exception {
        MainActivity home = openHome("1", "1");
        Intent open = pick(home, R.id.nav_contact_us);
        assertEquals(CUs.class.getName(), open.getComponent().getClassName());
        CUs screen = start(CUs.class, open);
        // The contacts load after the screen starts, so the test waits for one visible field
        // before reading the rest.
        await(() -> shown(screen, R.id.emailId) != null);
        assertEquals("+91 98765 43210", shown(screen, R.id.mobileNo));
        assertEquals("support@sampleapp.example", shown(screen, R.id.emailId));
        assertEquals("+91 98765 43211", shown(screen, R.id.whatsAppNo));

        screen.findViewById(R.id.mobileNo).performClick();
        assertEquals("tel:+91 98765 43210", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.whatsAppNo).performClick();
        // The chat link carries the number with its plus sign and spaces removed, and a fixed
        // greeting as the text.
        assertEquals("https://api.whatsapp.com/send?phone=919876543211&text=Hello Admin",
                shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.emailId).performClick();
        // Mail and the message form both go through a chooser, so the real intent is unwrapped
        // from EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@sampleapp.example", mail.getData().getSchemeSpecificPart());

        ((EditText) screen.findViewById(R.id.messageInput)).setText("Please call me back.");
        screen.findViewById(R.id.sendBtn).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@sampleapp.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Market App - Contact us", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the typed message followed by the signed-in user's full name, mobile number
        // and username, each on its own line.
        assertEquals("Please call me back.\nMy Details :\nFullname : Asha Verma\nMobile No. : 9876500001\nUsername : asha",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aMissingContactHidesOnlyItself() throws Exception {
        // An empty email and a bare country code both count as missing, so both fields are hidden
        // while the phone and the layout stay visible.
        backend.store.org().put("email", "").put("whatsapp", "+91");
        MainActivity home = openHome("1", "1");
        CUs screen = start(CUs.class, pick(home, R.id.nav_contact_us));
        await(() -> shown(screen, R.id.mobileNo) != null);
        assertEquals("+91 98765 43210", shown(screen, R.id.mobileNo));
        assertEquals(null, shown(screen, R.id.emailId));
        assertEquals(null, shown(screen, R.id.whatsAppNo));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contactLayout).getVisibility());
    }

    @Test
    public void contactUsStopsWaitingWhenTheContactsFail() throws Exception {
        backend.refused.add("organisation.php");
        MainActivity home = openHome("1", "1");
        start(CUs.class, pick(home, R.id.nav_contact_us));
        // The wait dialog is the latest one shown right after the screen starts, before the
        // refused request is answered.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("please wait..", shadowOf(wait).getMessage());
        await(() -> !wait.isShowing());
    }

    @Test
    public void shareOffersTheAppsNameAndLink() throws Exception {
        MainActivity home = openHome("1", "1");
        Intent chooser = pick(home, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Market App", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Let me recommend you this application :\nhttps://play.google.com/store/apps/details?id=com.ixdeNo",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity home = openHome("1", "1");
        home.onBackPressed();
        assertEquals("Press Back Again to Exit from Market App", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
