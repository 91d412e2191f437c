/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification part into system
 * notifications. onMessageReceived drops data-only messages and passes the rest to
 * showNotification. showNotification gets the NotificationManager, creates the "PUSH" channel on
 * Android 8 and later, and builds a notification whose tap opens MainActivity. When the message
 * has an image URL, the image is downloaded synchronously through getBitmapFromUrl and shown in
 * BigPictureStyle. Each notification is posted under a random id from 0 to 1000.
 */
package com.ixdeNo.core0level.notif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.base.DrawableIds;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixdeNo.core3level.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NService extends FirebaseMessagingService {
	/**
	 * Assigned in showNotification just before createChannel, which depends on it being non-null.
	 */
	NotificationManager notificationManager;
	/**
	 * The same id is passed to both builders, so notifications land in the channel that
	 * createChannel registers.
	 */
	String channelId = "PUSH";
	String channelName = "Go Notification";
	String channelDescription = "Notify Me";

	private void createChannel() {
		// Notification channels exist only from API 26. Registering the same id again on later
		// messages updates the existing channel instead of adding another one.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel mChannel;
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			mChannel = new NotificationChannel(channelId, channelName, importance);
			mChannel.setDescription(channelDescription);
			notificationManager.createNotificationChannel(mChannel);
		}
	}

	/**
	 * Downloads and decodes on the calling thread. It returns null on any IOException, which
	 * includes a malformed URL, and decodeStream also returns null when the data is not an image.
	 */
	public static Bitmap getBitmapFromUrl(String imageUrl) {
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	private void showNotification(RemoteMessage remoteMessage 		) {
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and the same intent mean every notification here shares one
		// PendingIntent. FLAG_CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top
		// of the stack.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// Creating channel if required
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		createChannel();
		NotificationCompat.Builder mBuilder;
		// A non-null image URL selects the expanded picture style; the other branch builds a plain
		// notification.
		if(remoteMessage.getNotification().getImageUrl()!=null)
			mBuilder = new NotificationCompat.Builder(this, channelId)
					.setSmallIcon(DrawableIds.notification_icon)
					.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
					.setContentTitle(remoteMessage.getNotification().getTitle())
					.setSound(alarmSound)
					.setContentText(remoteMessage.getNotification().getBody())
					.setContentIntent(pendingIntent)
					.setWhen(System.currentTimeMillis())
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(NService.getBitmapFromUrl(remoteMessage.getNotification().getImageUrl().toString())).bigLargeIcon(null));
		else
			mBuilder = new NotificationCompat.Builder(this, channelId)
					.setSmallIcon(DrawableIds.notification_icon)
					.setContentTitle(remoteMessage.getNotification().getTitle())
					.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
					.setSound(alarmSound)
					.setContentText(remoteMessage.getNotification().getBody())
					.setContentIntent(pendingIntent)
					.setWhen(System.currentTimeMillis())
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setLargeIcon(null);
		// With auto-cancel off, the notification stays in the shade after it is tapped.
		mBuilder.setAutoCancel(false);
		// generate a random number between 0 and 1000
		Random rand = new Random();
		int min = 0, max = 1000;
		// nextInt(1001) yields 0 to 1000 inclusive. If the same number comes up again, the new
		// notification replaces the earlier one with that id.
		int num = rand.nextInt((max - min) + 1) + min;

		notificationManager.notify(num, mBuilder.build());
	}
	
	@Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        // A data-only message carries no notification part to show.
        if (remoteMessage.getNotification() != null)
            showNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        // The new registration token is only handed to the superclass; it is not stored or sent
        // anywhere here.
        super.onNewToken(s);
    }
    
}
