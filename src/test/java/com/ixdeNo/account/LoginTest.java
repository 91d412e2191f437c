/*
 * Tests sign-in against the test backend on two login screens, Login and KSLogin. A correct mobile
 * or username with its password opens the home screen and writes the session preferences. A wrong
 * password shows the server's message and writes nothing. Blank fields are refused on the device,
 * with no progress dialog shown. A session already stored sends Login straight home, exactly once.
 */
package com.ixdeNo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core1level.Login;
import com.ixdeNo.core3level.MainActivity;
import com.solbeTo.KSLauncher;
import com.solbeTo.KSLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Starts a fresh Login screen on each call and returns right after the click; callers wait for
     * the outcome themselves.
     */
    private Login fill(String user, String password) {
        Login login = start(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.username_input)).setText(user);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        ((Button) login.findViewById(R.id.login_button)).performClick();
        return login;
    }

    private SharedPreferences session() {
        return context.getSharedPreferences("teraSession", Context.MODE_PRIVATE);
    }

    @Test
    public void knownUserLogsInByMobileAndHomeOpens() {
        // A mobile number is accepted as the login id, as a username is in the other tests.
        Login login = fill("9876500001", "secret1");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("1", session().getString("uId", ""));
        assertEquals("asha", session().getString("uUserName", ""));
        assertEquals("ASHA01", session().getString("uRCode", ""));
        assertEquals("Login Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        // The seed user's real password is secret1, so secret2 must fail.
        Login login = fill("asha", "secret2");
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", session().getString("uId", ""));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        Login login = fill("", "secret1");
        assertEquals("Id Field is Blank.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.username_input)).setText("asha");
        ((EditText) login.findViewById(R.id.password_input)).setText(" ");
        ((Button) login.findViewById(R.id.login_button)).performClick();
        // A single space counts as a blank password, so the check trims or ignores whitespace.
        assertEquals("Password Field is Blank.", ShadowToast.getTextOfLatestToast());
        // the progress dialog shows only while a request is on its way
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void ksLoginSignsInOverHttps() {
        KSLogin login = start(KSLogin.class, new Intent());
        ((EditText) login.findViewById(R.id.user_id)).setText("asha");
        ((EditText) login.findViewById(R.id.user_pwd)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(KSLauncher.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("1", session().getString("uId", ""));
        // Exactly one request reached the backend, to its customer endpoint over https.
        assertEquals("[https://backend.example/api/customer.php]", backend.received.toString());
    }

    @Test
    public void storedSessionGoesHomeOnce() throws Exception {
        signIn("2");
        Login login = start(Login.class, new Intent());
        // signIn wrote the session before start, so Login fires MainActivity during setup, before
        // any click; the intent is already queued, so no await is needed.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A second null proves that the home screen was started only once.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
