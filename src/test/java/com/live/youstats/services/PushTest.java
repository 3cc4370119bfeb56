package com.live.youstats.services;

import static com.live.youstats.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.live.youstats.R;
import com.live.youstats.StandInRule;
import com.live.youstats.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Push: each Firebase event goes to the service the manifest registers for its action. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String LINK = "https://example.com/news";

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    private void deliver(Intent event) throws Exception {
        // The copy keeps setPackage off the caller's intent, and the package restriction limits
        // resolution to this app's services. An action with no registered service makes
        // resolveService return null, and the chain then throws.
        String name = context.getPackageManager().resolveService(new Intent(event).setPackage(context.getPackageName()), 0).serviceInfo.name;
        // Flags 0 and start id 1 mimic a single delivery.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), event).create().startCommand(0, 1);
    }

    @Test
    public void messageNotificationOpensMainActivityWithItsLinkAndChannel() throws Exception {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("NOTIFICATION_LINK", LINK)
                .putExtra("channel_id_extra", "UCbetaScience00000000003").putExtra("channel_title_extra", "Beta Science")
                .putExtra("channel_thumbnail_extra", "thumb");
        deliver(message);
        // There is no "gcm.notification.body" extra, so the RemoteMessage has no notification and
        // none is posted.
        assertEquals(0, shadowOf(notifications).size());

        // an earlier, untapped message for another channel: the notification must open the newer one
        deliver(new Intent(message.getAction()).putExtra("gcm.notification.body", "Old video")
                .putExtra("channel_id_extra", "UCalphaGaming00000000002").putExtra("channel_title_extra", "Alpha Gaming"));
        // putExtra changes the original intent, so this delivery keeps the first message's link
        // and Beta Science channel extras and adds the body.
        deliver(message.putExtra("gcm.notification.body", "New video"));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New video", shadowOf(notification).getContentText().toString());
        // The intent stored in the notification's PendingIntent is the one a tap would send.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // The controller is closed when the block ends, which tears down the activity started from
        // the tap.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, open).setup()) {
            Intent view = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(LINK, view.getDataString());
            TextView name = controller.get().findViewById(R.id.channel_name);
            // The title is set some time after setup(), so the check is retried through waitFor
            // rather than asserted once.
            waitFor(() -> "Beta Science".equals(name.getText().toString()));
        }
    }

    @Test
    public void tokenRefreshIsLogged() throws Exception {
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        // The service logs under the tag "MyFirebaseIIDService" when a token refresh arrives.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").stream().anyMatch(log -> "Refreshed token".equals(log.msg)));
    }
}
