/*
 * Turns incoming Firebase messages that carry a notification payload into a system notification.
 * sendNotification builds the tap intent, the notification and, on Android O and later, its
 * channel, all under the id firebase_channel_id.
 */
package com.live.youstats.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.live.youstats.R;
import com.live.youstats.activities.MainActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void sendNotification(String messageBody, Map<String, String> data) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each data pair becomes a string extra on the intent, so MainActivity receives the
        // payload unchanged; an empty map adds nothing.
        if (data.size() > 0) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Request code 0 is reused for every message, so UPDATE_CURRENT replaces the extras of any
        // pending intent still outstanding, and ONE_SHOT lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Lights blink 500 ms on and 2000 ms off, and the vibrate pattern waits 0 ms and then
        // vibrates for 1000 ms. The channel id set here must match the channel created below.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notifybar)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId("firebase_channel_id")
                .setLights(ContextCompat.getColor(this, R.color.colorPrimary), 500, 2000)
                .setVibrate(new long[]{0, 1000})
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so repeating this on
            // every message still leaves one channel.
            NotificationChannel channel = new NotificationChannel("firebase_channel_id", "Firebase notification channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Notification id 0 is fixed, so a new message replaces the previous notification instead
        // of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages where getNotification() returns null produce no notification.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getData());
        }
    }
}
