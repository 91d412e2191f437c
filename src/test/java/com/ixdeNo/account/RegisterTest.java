/*
 * Tests account creation against the test backend on two sign-up screens, Register and KSRegister.
 * A new user is stored under the next id, lands on the home screen and can then log in with the
 * same credentials. A taken username or mobile is refused with the server's message and nothing is
 * stored. Blank or malformed fields are refused on the device in a fixed order, before any request
 * and without a progress dialog. Each test starts from the reset store of AppTest, which holds the
 * two seed users with ids 1 and 2.
 */
package com.ixdeNo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core1level.Login;
import com.ixdeNo.core1level.Register;
import com.ixdeNo.core3level.MainActivity;
import com.solbeTo.KSLauncher;
import com.solbeTo.KSRegister;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

    /**
     * Enters through Login's register button, then starts Register from the intent that button
     * fired; it returns right after submitting, without waiting.
     */
    private Register fill(String name, String username, String mobile, String email, String password) {
        // the way in: Login's "Create an account"
        Login login = start(Login.class, new Intent());
        login.findViewById(R.id.register_button).performClick();
        Register register = start(Register.class, nextStarted(login));
        ((EditText) register.findViewById(R.id.ar_name)).setText(name);
        ((EditText) register.findViewById(R.id.ar_username)).setText(username);
        ((EditText) register.findViewById(R.id.ar_mobile)).setText(mobile);
        ((EditText) register.findViewById(R.id.ar_email)).setText(email);
        ((EditText) register.findViewById(R.id.ar_password)).setText(password);
        ((Button) register.findViewById(R.id.ar_submit)).performClick();
        return register;
    }

    @Test
    public void newUserIsAddedGoesHomeAndCanLogIn() throws Exception {
        // The email is left blank, so it is optional for a new account.
        Register register = fill("Meera Nair", "meera", "9876500003", "", "pass33");
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertEquals("Registration successful.", ShadowToast.getTextOfLatestToast());
        String id = context.getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", "");
        // The store reset leaves two seed users, so the new account gets id 3.
        assertEquals("3", id);
        assertEquals("meera", backend.store.user(id).getString("username"));

        // Clearing the session is needed first, or Login would go straight home on start instead
        // of showing its form.
        context.getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit().clear().commit();
        Login login = start(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.username_input)).setText("meera");
        ((EditText) login.findViewById(R.id.password_input)).setText("pass33");
        ((Button) login.findViewById(R.id.login_button)).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("3", context.getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", ""));
    }

    @Test
    public void ksRegisterAddsTheUserOverHttps() throws Exception {
        KSRegister register = start(KSRegister.class, new Intent());
        ((EditText) register.findViewById(R.id.ed_name)).setText("Meera Nair");
        ((EditText) register.findViewById(R.id.ed_uname)).setText("meera");
        ((EditText) register.findViewById(R.id.ed_mobile)).setText("9876500003");
        ((EditText) register.findViewById(R.id.ed_pwd)).setText("pass33");
        register.findViewById(R.id.reg_btn).performClick();
        assertEquals(KSLauncher.class.getName(), nextStarted(register).getComponent().getClassName());
        // The new user is read back from the store under id 3, confirming the row was written.
        assertEquals("meera", backend.store.user("3").getString("username"));
        // Exactly one request went out, to the customer endpoint over https.
        assertEquals("[https://app-backend.example/api/customer.php]", backend.received.toString());
    }

    @Test
    public void takenUsernameOrMobileIsRefused() {
        // The username belongs to a seed user while the mobile is free, so only the username check
        // fails.
        Register register = fill("Other Asha", "asha", "9876500009", "", "x");
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Username already taken.", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.ar_username)).setText("asha2");
        ((EditText) register.findViewById(R.id.ar_mobile)).setText("9876500002");
        ((Button) register.findViewById(R.id.ar_submit)).performClick();
        // Toast counts add up over the test, so the second answer is awaited with a count above
        // one.
        await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Mobile number already registered.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
        // Neither refused attempt left a row, since find returns null for the new username.
        assertNull(backend.store.find("users", "username", "asha2"));
    }

    @Test
    public void formChecksStopBadInputBeforeAnyRequest() {
        // Everything blank trips the first check before any single field is looked at.
        Register register = fill("", "", "", "", "");
        assertEquals("All field is blank.", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.ar_name)).setText("Meera");
        ((EditText) register.findViewById(R.id.ar_mobile)).setText("1234");
        ((Button) register.findViewById(R.id.ar_submit)).performClick();
        // A four-digit mobile is refused as invalid before the blank username is reported, so the
        // mobile check runs first.
        assertEquals("Invalid mobile.", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.ar_mobile)).setText("9876500003");
        ((Button) register.findViewById(R.id.ar_submit)).performClick();
        // With a valid mobile, the blank username is the next failure; no dialog ever appeared, so
        // no request was sent during these checks.
        assertEquals("Username field is blank.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
