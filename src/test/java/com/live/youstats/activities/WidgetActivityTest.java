/*
 * Exercises the home-screen widget against the StandInRule server. It covers configuring a widget
 * by searching for a channel, refreshing it from its button, from an update broadcast, from
 * MyService and from a scheduled alarm, and clearing everything when the widget is deleted. Each
 * widget's channel lives in the default SharedPreferences under keys ending in its widget id. The
 * helpers read TextViews from the view the shadow widget manager inflated for the widget. They
 * poll with StandInRule.waitFor because refresh results arrive asynchronously.
 */
package com.live.youstats.activities;

import static com.live.youstats.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.StandInRule;
import com.live.youstats.services.MyService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widget: WidgetActivity configures it, WidgetProvider and ChannelStatsTask refresh it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {
    /**
     * Channel id the server is expected to know as Alpha Cooking, with 53,200 subscribers until a
     * test changes the count.
     */
    private static final String COOKING_ID = "UCalphaCooking0000000001";

    /**
     * Gives each test the server it reconfigures through standIn.server: quota, subscriber counts
     * and reset.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * createWidget binds a widget instance, and getViewFor returns the view inflated from its
     * latest RemoteViews, which is how shown reads what the widget displays.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    /**
     * Used to find the refresh alarm a widget update schedules and to check that no alarm is left
     * after deletion.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private String shown(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /**
     * Blocks until the widget's subscriber TextView shows exactly count, for example "53,200" with
     * its thousands separator.
     */
    private void waitShown(int widgetId, String count) throws Exception {
        waitFor(() -> count.equals(shown(widgetId, R.id.channel_subscribers)));
    }

    /**
     * Types query into the FloatingSearchView and waits until the results RecyclerView exists with
     * exactly rows children. With submit false the results must come from typing alone. With
     * submit true the looper is drained first, and an Enter key on the search field runs the
     * search.
     */
    private RecyclerView search(WidgetActivity activity, String query, boolean submit, int rows) throws Exception {
        FloatingSearchView search = activity.findViewById(R.id.widget_search_view);
        search.setSearchFocused(true);
        search.setSearchText(query);
        if (submit) {
            shadowOf(Looper.getMainLooper()).idle();
            // No results fragment may exist before Enter, so the results waited for below come
            // from the submit and not from typing.
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container2));
            activity.findViewById(R.id.search_bar_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        waitFor(() -> activity.findViewById(R.id.search_recyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.search_recyclerView)).getChildCount() == rows);
        return activity.findViewById(R.id.search_recyclerView);
    }

    /** Bound while unconfigured, then stored as saveChannel does, with a cached count. */
    private int configuredWidget() {
        // The keys below are all suffixed with the widget id. The widgetRefreshRate of 60000 ms is
        // what the update test expects between now and the alarm's trigger time.
        int id = widgets.createWidget(WidgetActivity.WidgetProvider.class, R.layout.app_widget);
        prefs.edit().putString("widget_channel_title" + id, "Alpha Cooking").putString("widget_channel_id" + id, COOKING_ID)
                .putString("widget_channel_thumbnail" + id, "thumb").putBoolean("widget_channel_initialize" + id, true)
                .putString("widget_subscribers_count" + id, "50,000").putLong("widgetRefreshRate", 60000).commit();
        return id;
    }

    @Test
    public void liveSearchPickStoresTheChannelFillsTheWidgetAndReturnsOk() throws Exception {
        // The widget is created first and its id is passed as EXTRA_APPWIDGET_ID, as a
        // configuration activity receives it.
        int id = widgets.createWidget(WidgetActivity.WidgetProvider.class, R.layout.app_widget);
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        try (ActivityController<WidgetActivity> controller = Robolectric.buildActivity(WidgetActivity.class, configure).setup()) {
            WidgetActivity activity = controller.get();
            // Live search is not turned off here, so the single result appears from typing alone;
            // clicking the first row picks that channel.
            search(activity, "Alpha Coo", false, 1).getChildAt(0).performClick();

            assertEquals("Alpha Cooking", prefs.getString("widget_channel_title" + id, null));
            assertEquals(COOKING_ID, prefs.getString("widget_channel_id" + id, null));
            assertTrue(prefs.getString("widget_channel_thumbnail" + id, "").endsWith(COOKING_ID + "/avatar.png"));
            assertTrue(prefs.getBoolean("widget_channel_initialize" + id, false));
            // The result must be RESULT_OK carrying the same widget id that came in.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            assertTrue(activity.isFinishing());
            // The widget is filled after the activity finishes, so the fresh count is waited for
            // rather than read at once.
            waitShown(id, "53,200");
            assertEquals("Alpha Cooking subscribers", shown(id, R.id.channel_name));
        }
    }

    @Test
    public void submitSearchWhenLiveIsOffLeavingCancelsAndNoIdFinishes() throws Exception {
        // With liveSearch off, typing is expected to produce no results, so the helper submits
        // with Enter; the query Alpha must give two rows.
        Preferences.setBoolean(context, "liveSearch", false);
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        try (ActivityController<WidgetActivity> controller = Robolectric.buildActivity(WidgetActivity.class, configure).setup()) {
            WidgetActivity activity = controller.get();
            search(activity, "Alpha", true, 2);
            // Leaving without picking a channel must finish with RESULT_CANCELED.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
        // Started with no EXTRA_APPWIDGET_ID, the activity is expected to finish straight away.
        try (ActivityController<WidgetActivity> controller = Robolectric.buildActivity(WidgetActivity.class).setup()) {
            assertTrue(controller.get().isFinishing());
        }
    }

    @Test
    public void updateBindsRefreshToMyServiceAndAlarmRefreshesUntilDeleted() throws Exception {
        int id = configuredWidget();
        // The refresh button's intent is expected to start MyService rather than update the widget
        // itself.
        widgets.getViewFor(id).findViewById(R.id.refresh_button).performClick();
        Intent refresh = shadowOf((Application) context).getNextStartedService();
        assertEquals(MyService.class.getName(), refresh.getComponent().getClassName());

        // An APPWIDGET_UPDATE broadcast for this package reaches WidgetProvider. The test expects
        // it to fetch the count, cache it under widget_subscribers_count plus the id, and schedule
        // the next refresh.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        waitShown(id, "53,200");
        assertEquals("53,200", prefs.getString("widget_subscribers_count" + id, null));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // With widgetRefreshRate at 60000 ms the alarm should fire about a minute from now; the
        // 10000 ms delta covers the time spent waiting.
        assertEquals(60000, alarm.triggerAtTime - System.currentTimeMillis(), 10000);

        standIn.server.setSubscriberCount(COOKING_ID, 53300);
        widgets.getViewFor(id).findViewById(R.id.refresh_button).performClick();
        refresh = shadowOf((Application) context).getNextStartedService();
        // Robolectric only records the started service, so the test builds MyService with that
        // intent and calls startCommand itself; the toast it shows must be the updating text.
        Robolectric.buildService(MyService.class, refresh).create().startCommand(0, 1);
        waitShown(id, "53,300");
        assertEquals(context.getString(R.string.updating), ShadowToast.getTextOfLatestToast());

        standIn.server.setSubscriberCount(COOKING_ID, 53400);
        // Sending the alarm's PendingIntent by hand plays the part of the alarm going off, and the
        // widget must follow the server's new count of 53,400.
        alarm.operation.send(); // UpdateWidgetBroadcast
        waitShown(id, "53,400");

        // Deletion is sent explicitly to WidgetProvider. Afterwards no alarm may remain, and no
        // widget_ key ending in this id may be left.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context, WidgetActivity.WidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.getAll().keySet().stream().anyMatch(key -> key.startsWith("widget_") && key.endsWith("" + id)));
    }

    @Test
    public void overQuotaShowsTheCachedCountAndSlowsTheRefreshAndHiddenCountShowsADash() throws Exception {
        int id = configuredWidget();
        // A quota of 0 is what the test relies on to make the next fetch fail as over quota.
        standIn.server.setQuota(0);
        Intent update = new Intent(context, WidgetActivity.WidgetProvider.UpdateWidgetBroadcast.class).putExtra("widget_id", id);
        context.sendBroadcast(update);
        // Over quota, the refresh rate must rise to 300000 ms in both the long widgetRefreshRate
        // and the string widget_refresh_rate, while the widget keeps the cached 50,000.
        waitFor(() -> prefs.getLong("widgetRefreshRate", 0) == 300000);
        assertEquals("300000", prefs.getString("widget_refresh_rate", null));
        assertEquals("50,000", shown(id, R.id.channel_subscribers));

        standIn.server.reset();
        // After reset the widget points at a channel whose count is hidden, so it must show the
        // error_value_unavailable text instead of a number.
        prefs.edit().putString("widget_channel_id" + id, "UCepsilonQuiet0000000006").commit(); // hides its count
        context.sendBroadcast(update);
        waitShown(id, context.getString(R.string.error_value_unavailable));
    }

    @Test
    public void rebuiltResultsListHasNoDuplicatesAndOverQuotaStopsTheSpinner() throws Exception {
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        try (ActivityController<WidgetActivity> controller = Robolectric.buildActivity(WidgetActivity.class, configure).setup()) {
            WidgetActivity activity = controller.get();
            search(activity, "Alpha", false, 2);
            FragmentManager manager = activity.getSupportFragmentManager();
            Fragment results = manager.findFragmentById(R.id.container2);
            manager.beginTransaction().detach(results).commitNow(); // as on a return from the back stack
            manager.beginTransaction().attach(results).commitNow();
            // Detaching and attaching makes the results fragment rebuild its view, and the rebuilt
            // list must hold the same two results, not a doubled set.
            RecyclerView list = results.getView().findViewById(R.id.search_recyclerView);
            waitFor(() -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getItemCount());

            standIn.server.setQuota(0);
            ((FloatingSearchView) activity.findViewById(R.id.widget_search_view)).setSearchText("Beta");
            waitFor(() -> context.getString(R.string.over_quota).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, manager.findFragmentById(R.id.container2).getView().findViewById(R.id.progressBar).getVisibility());
        }
    }
}
