/*
 * Receives Firebase Cloud Messaging pushes and shows each one that has a notification part as a
 * system notification that opens KSLauncher when tapped. For each message, showNotification
 * fetches the notification manager, registers the channel on Android 8.0 and later, builds either
 * a big-picture or a plain notification, and posts it under a random ID. When an image URL is
 * present, the image is downloaded synchronously inside that call before the notification is
 * posted.
 */
package com.solbeTo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class KSNService extends FirebaseMessagingService {
    /**
     * Shared by the channel registration and both builders; on Android 8.0 and later the IDs must
     * match for the notification to appear.
     */
    String channelId = "PUSH";
    String channelName = "Go Notification";
    String channelDescription = "Notify Me";
    NotificationManager notificationManager;

    /**
     * Uses notificationManager, so it runs only after showNotification has assigned it. Creating a
     * channel whose ID already exists only updates its name and description.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Opens an HTTP connection and decodes the stream into a Bitmap on the calling thread. Returns
     * null on any IOException; BitmapFactory also yields null when the bytes are not an image.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private void showNotification(RemoteMessage remoteMessage) {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplicationContext(), KSLauncher.class);
        // CLEAR_TOP with SINGLE_TOP reuses a KSLauncher already at the top of the stack rather
        // than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; with request code
        // 0 and the same intent, every notification shares one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;
        // Must follow the assignment above, since createNotificationChannel uses
        // notificationManager.
        createNotificationChannel();
        // Messages carrying an image get a big picture style
        if (remoteMessage.getNotification().getImageUrl() != null) {
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.launcher)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setSound(sound)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(downloadBitmap(remoteMessage.getNotification().getImageUrl().toString()))
                            .bigLargeIcon(null));
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.launcher)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setSound(sound)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(null);
        }
        // With auto-cancel off, tapping the notification opens the app but leaves the notification
        // in the tray.
        Notification notification = notificationBuilder.setAutoCancel(false).build();
        int min = 0;
        int max = 1000;
        Random random = new Random();
        // nextInt(1001) + 0 gives 0 to 1000, so one of 1001 IDs; a repeated ID replaces the
        // earlier notification instead of adding one.
        int randomId = random.nextInt(max - min + 1) + min;
        notificationManager.notify(randomId, notification);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A data-only message carries no notification part to show.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage);
        }
    }
}
