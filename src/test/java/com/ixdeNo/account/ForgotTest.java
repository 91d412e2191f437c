/*
 * Drives the forgotten-password flow against the test backend, from Login's forgot button through
 * Forgot to Verification. The one-time code is read from the log entry that the phone-auth step
 * writes under the FirebaseAuth tag. A known user who enters that code reaches the home screen
 * with the session written. A wrong code leaves the session empty, and an unknown user gets the
 * server's message with no next screen. verificationFor, smsCode and enter must run in that order,
 * because the code exists only after the Verification screen has sent it.
 */
package com.ixdeNo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core1level.Forgot;
import com.ixdeNo.core1level.Login;
import com.ixdeNo.core1level.Verification;
import com.ixdeNo.core3level.MainActivity;
import com.mukesh.OtpView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ForgotTest extends AppTest {

    /** Forgot with the given input, then the Verification screen it opens, with the SMS received. */
    private Verification verificationFor(String input) {
        // the way in: Login's "Forgot password?"
        Login login = start(Login.class, new Intent());
        ((Button) login.findViewById(R.id.forgot_button)).performClick();
        // Each screen is started by hand from the intent the previous one fired, since Robolectric
        // records started activities but does not open them.
        Forgot forgot = start(Forgot.class, nextStarted(login));
        ((EditText) forgot.findViewById(R.id.username_input)).setText(input);
        ((Button) forgot.findViewById(R.id.submit_button)).performClick();
        // Submitting needs a backend round trip, so nextStarted waits for the intent instead of
        // reading it at once.
        Intent next = nextStarted(forgot);
        assertEquals(Verification.class.getName(), next.getComponent().getClassName());
        Verification verification = start(Verification.class, next);
        // Sending the code is asynchronous, so the helper returns only after the first
        // FirebaseAuth log entry exists; smsCode reads that entry afterwards.
        await(() -> !ShadowLog.getLogsForTag("FirebaseAuth").isEmpty());
        return verification;
    }

    private static String smsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("FirebaseAuth");
        // The pattern captures the recipient number and exactly six digits from the latest log
        // entry, so a later resend wins over an earlier one.
        Matcher m = Pattern.compile("SMS to (\\S+): (\\d{6})").matcher(sms.get(sms.size() - 1).msg);
        assertTrue(m.find());
        // Checks the recipient, which is the seed user's mobile with the +91 prefix.
        assertEquals("+919876500002", m.group(1));
        return m.group(2);
    }

    private static void enter(Verification verification, String code) {
        ((OtpView) verification.findViewById(R.id.av_otp_pin_view)).setText(code);
        ((Button) verification.findViewById(R.id.av_verify_button)).performClick();
    }

    @Test
    public void knownUserSignsInWithTheSmsCode() {
        Verification verification = verificationFor("ravi@mail.example");
        // The received list must hold exactly one request, the user check, before any code is
        // entered.
        assertEquals("[https://app-server.example/api/check_user.php]", backend.received.toString());
        enter(verification, smsCode());
        assertEquals(MainActivity.class.getName(), nextStarted(verification).getComponent().getClassName());
        assertEquals("Successfully verified", ShadowToast.getTextOfLatestToast());
        assertEquals("2", context.getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", ""));
        assertEquals("ravi", context.getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uUserName", ""));
    }

    @Test
    public void wrongCodeShowsFailureAndKeepsSignedOut() {
        Verification verification = verificationFor("ravi");
        String code = smsCode();
        // Picks a code that surely differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        enter(verification, code.equals("000000") ? "111111" : "000000");
        await(() -> "Incorrect OTP.".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity returning null means the wrong code opened no screen.
        assertNull(shadowOf(verification).getNextStartedActivity());
        assertEquals("", context.getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", ""));
    }

    @Test
    public void unknownUserShowsServerMessage() {
        Forgot forgot = start(Forgot.class, new Intent());
        ((EditText) forgot.findViewById(R.id.username_input)).setText("nobody");
        ((Button) forgot.findViewById(R.id.submit_button)).performClick();
        // The server's answer comes back asynchronously, so the test waits for a toast before
        // reading its text.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("No account found with this email, mobile or username.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }
}
