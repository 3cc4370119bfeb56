/*
 * Robolectric tests of the goal-alert check. Alerts are inserted through MyContentProvider, and
 * MainActivity.scheduleAlerts turns them into alarms. Each alarm's PendingIntent is then sent by
 * hand, so CheckAlertsBroadCast asks the server from StandInRule for counts. When goals are
 * reached the tests expect notifications, no alert rows and no alarms; when they are not, all
 * three stay as they were.
 */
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

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The hourly alert check: CheckAlertsBroadCast, fired by the alarm that scheduleAlerts sets. */
@RunWith(RobolectricTestRunner.class)
public class CheckAlertsTest {
    /**
     * Id of the channel whose subscriber count the server reports; the goals below are set against
     * that count.
     */
    private static final String DEFAULT_ID = "UCSAUGyc_xA8uYzaIVG6MESQ";

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow lists alarms set through AlarmManager, so the test can count them and fire their
     * PendingIntents itself.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The goal is compared with the subscriber count the server returns for channelId; uuid is
     * stored as given.
     */
    private void storeAlert(int uuid, String channelId, String channelName, int goal) {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("channelId", channelId);
        values.put("channelName", channelName);
        values.put("channelThumbnail", "thumb");
        values.put("subscribersGoal", goal);
        context.getContentResolver().insert(MyContentProvider.ALERTS_URI, values);
    }

    /** Schedules the stored alerts and fires each one's alarm. */
    private void fireAlerts(int count) throws Exception {
        MainActivity.scheduleAlerts(context);
        // Checks that one alarm was set per stored alert before any is fired.
        assertEquals(count, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Sending the PendingIntent delivers its broadcast; idling the main looper afterwards
            // runs the receiver, whose network answers come later and are awaited by each test.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * try-with-resources closes the cursor after its count is read.
     */
    private int alertRows() {
        try (Cursor cursor = context.getContentResolver().query(MyContentProvider.ALERTS_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void reachedGoalsNotifyEachReopeningItsOwnChannelAndRemoveTheAlerts() throws Exception {
        storeAlert(7, DEFAULT_ID, "Default Channel", 1250000); // the stand-in's counts
        storeAlert(8, "UCalphaCooking0000000001", "Alpha Cooking", 53200);
        // Both goals are at or below their channel's count, so both alerts should fire.
        fireAlerts(2);
        waitFor(() -> shadowOf(notifications).size() == 2);
        Set<String> reopened = new HashSet<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
            // The notification text begins with the channel title carried in its reopen intent,
            // tying each notification to its own channel.
            assertTrue(shadowOf(notification).getContentText().toString().startsWith(reopen.getStringExtra("channel_title_extra")));
            reopened.add(reopen.getStringExtra("channel_id_extra"));
        }
        // Two distinct channel ids mean neither notification reopens the other's channel.
        assertEquals(2, reopened.size());
        assertEquals(0, alertRows());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void goalAboveTheCountOrAHiddenCountLeavesAllAsItWas() throws Exception {
        storeAlert(7, DEFAULT_ID, "Default Channel", 1250001);
        // Goal 1 would be met by any shown count of one or more, so only the hidden count keeps
        // this alert from firing.
        storeAlert(8, "UCepsilonQuiet0000000006", "Epsilon Quiet Corner", 1); // hides its count
        fireAlerts(2);
        // Waits until both alerts have asked the server; settle then gives late callbacks time to
        // run, so a wrong notification would still show up.
        waitFor(() -> standIn.server.requestCount("/youtube/v3/channels") == 2);
        StandInRule.settle(500);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(2, alertRows());
        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
