/*
 * Checks what Home does with the profile it loads for the signed-in user. This covers the values
 * it saves into the session and org preferences and the messaging topic it subscribes or
 * unsubscribes. It also covers the sign-out to Login for trashed or suspended accounts and that
 * refused requests are not retried. Backend records are edited before Home opens, and results are
 * polled with await.
 */
package com.ixdeNo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdeNo.core1level.Login;
import com.ixdeNo.core3level.MainActivity;
import com.solbeTo.KSMainActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

public class ProfileTest extends HomeTest {

    /**
     * The last topic operation firebase-messaging has queued ("S!topic" subscribe, "U!topic" unsubscribe), read from
     * its own topics store (the library keeps one per process, so this is read from the store it holds).
     */
    private static String lastTopicOperation() {
        try {
            Class<?> c = Class.forName("com.google.firebase.messaging.TopicsStore");
            Field ref = c.getDeclaredField("topicsStoreWeakReference");
            ref.setAccessible(true);
            WeakReference<?> w = (WeakReference<?>) ref.get(null);
            Object store = w == null ? null : w.get();
            // No store exists until firebase-messaging has created one, so an empty string is
            // returned and the awaits keep polling.
            if (store == null) {
                return "";
            }
            Field q = c.getDeclaredField("topicOperationsQueue");
            q.setAccessible(true);
            Object queue = q.get(store);
            Method serialize = queue.getClass().getDeclaredMethod("serialize");
            serialize.setAccessible(true);
            // Only the last comma-separated entry is returned, so earlier queued operations cannot
            // satisfy the awaits.
            String[] ops = ((String) serialize.invoke(queue)).split(",");
            return ops[ops.length - 1];
        } catch (ReflectiveOperationException e) {
            // A missing field or method becomes a test failure rather than a silent empty result.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theProfileIsStoredAndTheTopicFollowsNotifyMe() throws Exception {
        openHome("1", "1");
        await(() -> "1990-05-14".equals(session().getString("uDob", "")));
        assertEquals("12 Lake Road", session().getString("uAddress", ""));
        assertEquals("Asha Verma", session().getString("uFullName", ""));
        assertEquals("1", session().getString("uId", ""));
        assertEquals("1", org().getString("app_action", ""));
        // With the seeded profile, Home queues a subscribe to the sampleapp topic. Setting
        // notify_me to "0" and reopening Home queues an unsubscribe.
        await(() -> "S!sampleapp".equals(lastTopicOperation()));

        user("1").put("notify_me", "0");
        openHome("1", "1");
        await(() -> "U!sampleapp".equals(lastTopicOperation()));
    }

    @Test
    public void aTrashedOrSuspendedAccountIsSignedOutToLogin() throws Exception {
        user("1").put("trash", "1");
        MainActivity home = openHome("1", "1");
        Intent next = nextStarted(home);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // A trashed account starts Login, finishes Home and leaves the session preferences empty.
        assertTrue(home.isFinishing());
        assertTrue(session().getAll().isEmpty());

        user("2").put("suspend", "1");
        home = openHome("2", "1");
        assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // For a suspended account only the cleared uId is checked.
        assertEquals("", session().getString("uId", ""));
    }

    @Test
    public void reviewAndNonBettingAccountsTurnAppActionOff() throws Exception {
        // Each of three account forms is set before a fresh open and must turn app_action to "0":
        // a particular review mobile number, a mobile paired with a particular full name, and an
        // account with betting set to "0".
        user("1").put("mobile", "5550000001");
        openHome("1", "1");
        await(() -> "0".equals(org().getString("app_action", "")));

        user("1").put("mobile", "9876500001").put("fullname", "John Smith");
        openHome("1", "1");
        await(() -> "0".equals(org().getString("app_action", "")));

        user("2").put("betting", "0");
        openHome("2", "1");
        await(() -> "0".equals(org().getString("app_action", "")));
    }

    @Test
    public void theHomeGivesUpOnRefusedRequests() throws Exception {
        backend.refused.add("customer.php");
        backend.refused.add("game_name.php");
        openHome("1", "1");
        // the profile fails, then the account check it falls back to; the games fail once
        settles("https://sampleapp.example/api/customer.php", 2);
        settles("https://sampleapp.example/api/game_name.php", 1);
        // Refused requests leave the user signed in.
        assertEquals("1", session().getString("uId", ""));
    }

    @Test
    public void theKsHomeGivesUpOnRefusedRequests() throws Exception {
        signIn("1");
        backend.refused.add("customer.php");
        backend.refused.add("game_name.php");
        // KSMainActivity is started directly after signing in and must show the same request
        // counts against its own backend host.
        start(KSMainActivity.class, new Intent(context, KSMainActivity.class));
        // the profile fails, then the account check it falls back to; the games fail once
        settles("https://backend.example/api/customer.php", 2);
        settles("https://backend.example/api/game_name.php", 1);
    }

    /** Waits for the n-th request to the URL and checks that no more come (a retried request would). */
    private void settles(String url, int n) {
        // After the n-th request, one more second of wall-clock time must pass with the count
        // still equal to n, so a retry within that second fails the test.
        await(() -> received(url) >= n);
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(n, received(url));
    }

    private int received(String url) {
        // Counts exact URL matches among the requests the fake backend has recorded.
        return (int) backend.received.stream().filter(url::equals).count();
    }
}
