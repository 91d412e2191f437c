package com.ixdeNo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.Backend;

import com.android.volley.NetworkDispatcher;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the backend stand-in from a fresh seed, a device with automatic time, Firebase started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    protected Context context;

    @Before
    public void startBackend() {
        backend = Backend.start();
        backend.store.reset();
        backend.refused.clear();
        backend.received.clear();
        context = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // Firebase starts from its manifest provider, as at app start (Robolectric creates no providers)
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, context.getPackageName() + ".firebaseinitprovider");
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen that the activity starts, and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** How many requests the stand-in received for the endpoint. */
    protected int requests(String endpoint) {
        return (int) backend.received.stream().filter(u -> u.endsWith("/" + endpoint)).count();
    }

    /** Volley's network threads alive now: each request queue runs its own until it is stopped. */
    protected static Set<Thread> dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher)
                .collect(Collectors.toSet());
    }

    /** Writes the session of a seed user as the login screen writes it. */
    protected void signIn(String userId) throws Exception {
        JSONObject u = backend.store.user(userId);
        SharedPreferences.Editor e = context.getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit();
        e.putString("uId", u.getString("id"));
        e.putString("uFullName", u.getString("fullname"));
        e.putString("uUidai", u.getString("uidai"));
        e.putString("uUserName", u.getString("username"));
        e.putString("uMobile", u.getString("mobile"));
        e.putString("uEmail", u.getString("email"));
        e.putString("uRCode", u.getString("cref_code"));
        e.commit();
    }

    /** Starts the screen as the app starts it (created, started, resumed, visible). */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
