// Stand-in for the Firebase class com.google.firebase.messaging.FirebaseMessagingService (Firebase is
// not rebuilt here): a started service. An Intent with action com.google.firebase.MESSAGING_EVENT
// becomes a RemoteMessage (its string extras are the data, except "gcm.*" / "google.*" keys; the
// "gcm.notification.body" extra is the notification body) passed to onMessageReceived. It cannot
// be bound.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                        data.put(key, (String) value);
                    }
                }
            }
            onMessageReceived(new RemoteMessage(data, intent.getStringExtra(EXTRA_NOTIFICATION_BODY)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
