/*
 * Tests the Favourites and Alerts tabs. Rows are written straight into MyContentProvider before
 * MainActivity starts, and the lists are then worked as a user would. The row helper waits for an
 * adapter and a bound holder at the given position, since the lists fill asynchronously. Clicking
 * a row must switch the Channel tab to that channel. A confirmed long press or delete button must
 * remove the row, and deleting an alert must cancel its alarm.
 */
package com.live.youstats.fragments;

import static com.live.youstats.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.StandInRule;
import com.live.youstats.activities.MainActivity;
import com.live.youstats.database.MyContentProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Favourites and Alerts tabs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {
    /**
     * Supplies the server whose base URL forms the avatar URLs of the favourites inserted here.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    private void addFavourite(String id, String name) {
        ContentValues values = new ContentValues();
        values.put("channelId", id);
        values.put("channelName", name);
        // Thumbnails point at the server's images path, so the avatars load from it.
        values.put("channelThumbnail", standIn.server.baseUrl() + "images/" + id + "/avatar.png");
        context.getContentResolver().insert(MyContentProvider.FAVOURITES_URI, values);
    }

    private View row(MainActivity activity, int recyclerId, int position) throws Exception {
        final RecyclerView list = activity.findViewById(recyclerId);
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The empty-list hint beside the given list (both tabs use the id empty_list_hint). */
    private View hint(MainActivity activity, int recyclerId) {
        // The hint is looked up from the list's parent because both tabs share the id; a search
        // from the activity root could return the other tab's hint.
        return ((View) activity.findViewById(recyclerId).getParent()).findViewById(R.id.empty_list_hint);
    }

    private int rows(android.net.Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Waits for a non-empty name, because switching channels reloads the details asynchronously.
     */
    private String channelShown(ActivityController<MainActivity> controller) throws Exception {
        waitFor(() -> ((TextView) controller.get().findViewById(R.id.channel_name)).getText().length() > 0);
        return ((TextView) controller.get().findViewById(R.id.channel_name)).getText().toString();
    }

    @Test
    public void favouritesListSwitchesChannelAndDeletesOnLongPress() throws Exception {
        addFavourite("UCbetaScience00000000003", "Beta Science");
        // Beta is inserted before Alpha, yet Alpha is expected in the first row, so the list is
        // not in insertion order.
        addFavourite("UCalphaCooking0000000001", "Alpha Cooking");
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            View first = row(activity, R.id.favourites_recyclerView, 0);
            assertEquals(View.GONE, hint(activity, R.id.favourites_recyclerView).getVisibility());
            assertEquals("Alpha Cooking", ((TextView) first.findViewById(R.id.channel_name)).getText().toString());

            first.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("UCalphaCooking0000000001", Preferences.getChannelId(context));
            assertEquals("Alpha Cooking", channelShown(controller));

            // The row is looked up again after the switch, since the list may have been rebound.
            View beta = row(controller.get(), R.id.favourites_recyclerView, 1);
            // A long press asks for confirmation. The toast must name the removed channel, and one
            // favourite must remain.
            beta.performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(context.getString(R.string.channel_removed_from_favourites, "Beta Science"), ShadowToast.getTextOfLatestToast());
            assertEquals(1, rows(MyContentProvider.FAVOURITES_URI));
        }
    }

    @Test
    public void alertsListShowsGoalSwitchesChannelAndDeletesWithItsAlarm() throws Exception {
        ContentValues values = new ContentValues();
        // The alert is inserted with its uuid and a goal of 500000, which the row must show as
        // 500,000.
        values.put("uuid", 9);
        values.put("channelId", "UCgammaTravel00000000004");
        values.put("channelName", "Gamma Travel Journal");
        values.put("channelThumbnail", "thumb");
        values.put("subscribersGoal", 500000);
        context.getContentResolver().insert(MyContentProvider.ALERTS_URI, values);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            View alert = row(controller.get(), R.id.alerts_recyclerView, 0);
            assertEquals("500,000", ((TextView) alert.findViewById(R.id.subscribers_goal)).getText().toString());
            // The favourites hint is visible because this test inserted no favourites.
            assertEquals(View.VISIBLE, hint(controller.get(), R.id.favourites_recyclerView).getVisibility());

            alert.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Gamma Travel Journal", channelShown(controller));

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The single alert is expected to have one alarm scheduled, and deleting it must
            // remove both the row and the alarm.
            assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
            row(controller.get(), R.id.alerts_recyclerView, 0).findViewById(R.id.delete_button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rows(MyContentProvider.ALERTS_URI));
            assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
            final View hint = hint(controller.get(), R.id.alerts_recyclerView);
            // The alerts hint may turn visible only after the delete has been handled, hence the
            // wait.
            waitFor(() -> hint.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void bothListsTakeThePrimaryColour() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            // The colour is written after setup, and the test expects both list backgrounds to
            // show 0xFF123456 when read straight away.
            Preferences.setInt(context, "primaryColor", 0xFF123456);
            for (int list : new int[]{R.id.favourites_recyclerView, R.id.alerts_recyclerView}) {
                View background = (View) controller.get().findViewById(list).getParent();
                assertEquals(0xFF123456, ((ColorDrawable) background.getBackground()).getColor());
            }
        }
    }
}
