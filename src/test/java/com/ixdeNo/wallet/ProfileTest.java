/*
 * Follows the profile screens from the home drawer. Profile shows the user's details and changes
 * the password, and MProfile leads on to Kyc pages that save payout details. The tests check what
 * the backend store and the session preferences hold afterwards. openFromHome and kyc walk the
 * real navigation, passing each started intent on to the next start, so every test begins from a
 * signed-in home for user "1".
 */
package com.ixdeNo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.ixdeNo.R;
import com.ixdeNo.core1level.Login;
import com.ixdeNo.core3level.MProfile;
import com.ixdeNo.core3level.MainActivity;
import com.ixdeNo.core3level.Profile;
import com.ixdeNo.core4level.activity.Kyc;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends WalletTestBase {

    private Profile openFromHome() throws Exception {
        // Opens Profile through the drawer item and checks the four fields shown for user "1" in
        // the seeded store.
        MainActivity home = home("1");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        Intent intent = nextStarted(home);
        assertEquals(Profile.class.getName(), intent.getComponent().getClassName());
        Profile profile = start(Profile.class, intent);
        assertEquals("Asha Verma", ((TextView) profile.findViewById(R.id.fullNameText)).getText().toString());
        assertEquals("9876500001", ((TextView) profile.findViewById(R.id.mobileText)).getText().toString());
        assertEquals("asha@mail.example", ((TextView) profile.findViewById(R.id.emailText)).getText().toString());
        assertEquals("asha", ((TextView) profile.findViewById(R.id.userNameText)).getText().toString());
        return profile;
    }

    private static void submit(Profile profile, String password, String confirm) {
        ((EditText) profile.findViewById(R.id.newPasswordInput)).setText(password);
        ((EditText) profile.findViewById(R.id.confirmPasswordInput)).setText(confirm);
        profile.findViewById(R.id.changePasswordButton).performClick();
    }

    @Test
    public void changedPasswordThenSignsIn() throws Exception {
        Profile profile = openFromHome();
        submit(profile, "newpass1", "newpass1");
        // Success shows only as a toast after the network reply, so the test polls for it.
        await(() -> "Password changed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.received.contains("https://backend.example/api/customer.php"));

        // With the session cleared, Login has to check the password again, so reaching
        // MainActivity shows the stored password is now the new one.
        session().edit().clear().commit();
        Login login = start(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.username_input)).setText("asha");
        ((EditText) login.findViewById(R.id.password_input)).setText("newpass1");
        ((Button) login.findViewById(R.id.login_button)).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void aRefusedChangeStopsTheSpinnerAndShowsTheError() throws Exception {
        Profile profile = openFromHome();
        // Once customer.php is refused, the spinner must hide and the button come back so the user
        // can retry; the toast carries the error's class name.
        backend.refused.add("customer.php");
        submit(profile, "newpass1", "newpass1");
        await(() -> profile.findViewById(R.id.passwordProgress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.changePasswordButton).getVisibility());
        assertEquals("com.android.volley.AuthFailureError", ShadowToast.getTextOfLatestToast());
        // The stored password keeps its seeded value.
        assertEquals("secret1", backend.store.user("1").getString("password"));
    }

    @Test
    public void emptyAndMismatchingPasswordsAreRefused() throws Exception {
        Profile profile = openFromHome();
        // The checks run in order: empty new password, then empty confirmation, then mismatch.
        // Each toast is read without waiting, so these refusals happen before any network call.
        submit(profile, "", "");
        assertEquals("Enter new password", ShadowToast.getTextOfLatestToast());
        submit(profile, "newpass1", "");
        assertEquals("Confirm new password", ShadowToast.getTextOfLatestToast());
        submit(profile, "newpass1", "newpass2");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", backend.store.user("1").getString("password"));
    }

    /** Profile's card opens MProfile, whose card opens Kyc for the given kind. */
    private Kyc kyc(int card, String type) throws Exception {
        // The card id decides which kind of Kyc page opens, and the type extra must match it.
        Profile profile = openFromHome();
        profile.findViewById(R.id.editProfileCard).performClick();
        MProfile edit = start(MProfile.class, nextStarted(profile));
        edit.findViewById(card).performClick();
        Intent intent = nextStarted(edit);
        assertEquals(Kyc.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        return start(Kyc.class, intent);
    }

    @Test
    public void payoutDetailsAreSavedAndTheProfileReloaded() throws Exception {
        Kyc screen = kyc(R.id.CARD_BANK, "bank");
        ((EditText) screen.findViewById(R.id.accountHolderInput)).setText("Asha Verma");
        ((EditText) screen.findViewById(R.id.accountNumberInput)).setText("123456789");
        ((EditText) screen.findViewById(R.id.ifscInput)).setText("SBIN0000001");
        screen.findViewById(R.id.saveButton).performClick();
        // The saved bank details are the three inputs joined as labelled lines. The session copy
        // under uBank is polled for because the reload finishes asynchronously.
        String bank = "Account Holder : Asha Verma\nAccount Number : 123456789\nIfsc Code : SBIN0000001";
        await(() -> bank.equals(session().getString("uBank", "")));
        assertEquals("Details updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(bank, backend.store.user("1").getString("bank_details"));
        // The reload keeps the same user id in the session.
        assertEquals("1", session().getString("uId", ""));
        assertTrue(backend.received.contains("https://app.example/api/kyc.php"));
    }

    @Test
    public void backReturnsToTheProfileAndClosesKyc() throws Exception {
        Kyc screen = kyc(R.id.CARD_PAYTM, "paytm");
        // Back returns to MProfile and finishes Kyc.
        screen.onBackPressed();
        assertEquals(MProfile.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTrashedAccountIsSignedOutOnReload() throws Exception {
        Kyc screen = kyc(R.id.CARD_PAYTM, "paytm");
        // The stored user is given a trash value before saving, so the reload after the save finds
        // the account trashed. The screen then signs out, clearing uId and uPaytm from the
        // session, and opens Login.
        backend.store.user("1").put("trash", "2026-12-17 10:00:00");
        ((EditText) screen.findViewById(R.id.paytmInput)).setText("9876500001");
        screen.findViewById(R.id.saveButton).performClick();
        Intent next = nextStarted(screen);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertFalse(session().contains("uId"));
        assertFalse(session().contains("uPaytm"));
    }
}
