/*
 * Checks the app's two Firebase messaging services. Both must be declared for the messaging event,
 * each must turn a notification message into one posted notification that opens its own activity,
 * and data-only messages must post nothing. Messages go straight to onMessageReceived on a service
 * built by Robolectric, and results are read from the shadow NotificationManager.
 */
package com.ixdeNo.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixdeNo.AppTest;
import com.ixdeNo.core0level.notif.NService;
import com.ixdeNo.core3level.MainActivity;
import com.solbeTo.KSLauncher;
import com.solbeTo.KSNService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

    private static RemoteMessage message(String title, String body, String image) {
        Bundle b = new Bundle();
        b.putString("from", "sender");
        // With no title the bundle gets no notification keys, so it is a data-only message; the
        // market data key is added in both cases.
        if (title != null) {
            b.putString("gcm.n.e", "1");
            b.putString("gcm.n.title", title);
            b.putString("gcm.n.body", body);
            if (image != null) {
                b.putString("gcm.n.image", image);
            }
        }
        b.putString("market", "kalyan");
        return new RemoteMessage(b);
    }

    private List<android.app.Notification> posted() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void bothMessagingServicesAreRegistered() {
        List<String> names = new ArrayList<>();
        // Only services in this app's package that match the messaging event action are listed.
        for (ResolveInfo r : context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0)) {
            names.add(r.serviceInfo.name);
        }
        assertTrue(names.toString(), names.contains(NService.class.getName()));
        assertTrue(names.toString(), names.contains(KSNService.class.getName()));
    }

    @Test
    public void aMessageShowsANotificationThatOpensTheApp() {
        post(NService.class, message("Result declared", "Kalyan open: 123-6", null));
        android.app.Notification plain = only("Result declared");
        assertEquals("Kalyan open: 123-6", plain.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        // The second message carries an image, and KSNService shows it with the big picture style
        // and a content intent for KSLauncher.
        post(KSNService.class, message("Bonus", "5% extra today", "http://notify.example/img/none.png"));
        android.app.Notification picture = only("Bonus");
        assertEquals("android.app.Notification$BigPictureStyle", picture.extras.getString(NotificationCompat.EXTRA_TEMPLATE));
        assertEquals(KSLauncher.class.getName(),
                shadowOf(picture.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessageShowsNothing() {
        post(NService.class, message(null, null, null));
        post(KSNService.class, message(null, null, null));
        // Neither service posted anything for the data-only messages.
        assertEquals(0, posted().size());
    }

    private static void post(Class<? extends FirebaseMessagingService> service, RemoteMessage m) {
        // The service is only created, not started; calling onMessageReceived directly bypasses
        // the messaging delivery path.
        Robolectric.buildService(service).create().get().onMessageReceived(m);
    }

    /** The one notification shown, which has the title; the shade is cleared after. */
    private android.app.Notification only(String title) {
        List<android.app.Notification> shown = posted();
        assertEquals(1, shown.size());
        assertEquals(title, String.valueOf(shown.get(0).extras.getCharSequence(NotificationCompat.EXTRA_TITLE)));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return shown.get(0);
    }
}
