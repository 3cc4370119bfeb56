package com.live.youstats.activities;

import static com.live.youstats.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.live.youstats.StandInRule;
import com.live.youstats.database.MyContentProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The hourly alert check: CheckAlertsBroadCast, fired by the alarm that scheduleAlerts sets. */
@RunWith(RobolectricTestRunner.class)
public class CheckAlertsTest {
    private static final String DEFAULT_ID = "UCSAUGyc_xA8uYzaIVG6MESQ";

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Stores an alert for the default channel (1,250,000 subscribers at the stand-in), schedules it and fires its alarm. */
    private void fireAlert(int goal) throws Exception {
        ContentValues values = new ContentValues();
        values.put("uuid", 7);
        values.put("channelId", DEFAULT_ID);
        values.put("channelName", "Default Channel");
        values.put("channelThumbnail", "thumb");
        values.put("subscribersGoal", goal);
        context.getContentResolver().insert(MyContentProvider.ALERTS_URI, values);
        MainActivity.scheduleAlerts(context);
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int alertRows() {
        try (Cursor cursor = context.getContentResolver().query(MyContentProvider.ALERTS_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void reachedGoalNotifiesAndRemovesTheAlert() throws Exception {
        fireAlert(1250000);
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(DEFAULT_ID, reopen.getStringExtra("channel_id_extra"));
        assertEquals(0, alertRows());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void goalAboveTheCountLeavesAllAsItWas() throws Exception {
        fireAlert(1250001);
        waitFor(() -> standIn.server.requestCount("/youtube/v3/channels") == 1);
        long until = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, alertRows());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
