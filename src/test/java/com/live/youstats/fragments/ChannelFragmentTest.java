/*
 * Drives MainActivity's Channel tab against the StandInRule server, whose channel figures the
 * assertions spell out. startLoaded runs setup and waits for a non-empty channel name, because the
 * details load asynchronously. The tests then cover polling of the subscriber count, a hidden
 * count, over-quota and unknown-channel errors, the favourite and alert buttons, sharing,
 * subscribing, the about dialog and the banner colour. Results are read from views, the content
 * provider, toasts, dialogs and the shadow alarm manager.
 */
package com.live.youstats.fragments;

import static com.live.youstats.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.StandInRule;
import com.live.youstats.activities.MainActivity;
import com.live.youstats.database.MyContentProvider;
import com.robinhood.ticker.TickerView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest {
    /**
     * Channel the activity is expected to show when no channelId preference has been set; the
     * share, subscribe and alert checks build on it.
     */
    private static final String DEFAULT_ID = "UCSAUGyc_xA8uYzaIVG6MESQ";

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** MainActivity with the Channel tab once the stand-in's details have been shown. */
    private MainActivity startLoaded(ActivityController<MainActivity> controller) throws Exception {
        // setup runs create, start and resume, so loading begins here and only the wait below
        // makes the details safe to read.
        final MainActivity activity = controller.setup().get();
        final TextView name = activity.findViewById(R.id.channel_name);
        waitFor(() -> name.getText().length() > 0);
        return activity;
    }

    /**
     * Reads which drawable resource the button's image was created from, which is how its states
     * are told apart.
     */
    private int resId(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private int count(android.net.Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void showsDetailsThenPollsTheSubscriberCount() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = startLoaded(controller);
            assertEquals("Default Channel", ((TextView) activity.findViewById(R.id.channel_name)).getText().toString());
            final TickerView ticker = activity.findViewById(R.id.subscribers_tickerView);
            // Counts are shown with grouping separators, so 1250000 appears as 1,250,000.
            assertEquals("1,250,000", ticker.getText());
            assertEquals("98,000,000", ((TextView) activity.findViewById(R.id.views_count)).getText().toString());
            assertEquals("420", ((TextView) activity.findViewById(R.id.videos_count)).getText().toString());
            assertEquals("0", ((TextView) activity.findViewById(R.id.comments_count)).getText().toString());

            standIn.server.setSubscriberCount(DEFAULT_ID, 1250042);
            // Advancing the main looper by 30 seconds covers one polling interval, the 30000 ms
            // rate the over-quota test expects to be restored. The next poll must pick up the
            // count of 1,250,042.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            waitFor(() -> "1,250,042".equals(ticker.getText()));
        }
    }

    @Test
    public void hiddenSubscriberCountShowsADashAndPollingGoesOn() throws Exception {
        Preferences.setString(context, "channelId", "UCepsilonQuiet0000000006");
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = startLoaded(controller);
            assertEquals("8,800", ((TextView) activity.findViewById(R.id.views_count)).getText().toString());
            waitFor(() -> standIn.server.requestCount("/youtube/v3/channels") == 2); // the first poll
            StandInRule.settle(300);
            // A hidden count shows as a single dash on the ticker, while the views count still
            // shows 8,800.
            assertEquals("-", ((TickerView) activity.findViewById(R.id.subscribers_tickerView)).getText());
        }
    }

    @Test
    public void overQuotaResetsTheRefreshRateAndUnknownChannelShowsError() throws Exception {
        // A 5000 ms rate is stored first so that the over-quota reset to 30000 can be seen.
        Preferences.setLong(context, "appRefreshRate", 5000);
        standIn.server.setQuota(0);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            waitFor(() -> context.getString(R.string.over_quota).equals(ShadowToast.getTextOfLatestToast()));
            // The reset must reach both the app_refresh_rate string preference and the value
            // Preferences.getAppRefreshRate returns.
            assertEquals("30000", PreferenceManager.getDefaultSharedPreferences(context).getString("app_refresh_rate", null));
            assertEquals(30000, Preferences.getAppRefreshRate(context));
        }

        standIn.server.reset();
        // With the quota restored, an id the server does not know must give the error_occurred
        // toast and leave the channel name empty.
        Preferences.setString(context, "channelId", "UCnoSuchChannel000000000");
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            waitFor(() -> context.getString(R.string.error_occurred).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", ((TextView) controller.get().findViewById(R.id.channel_name)).getText().toString());
        }
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheChannel() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            ImageButton favourite = startLoaded(controller).findViewById(R.id.favourite_button);
            // The button starts with the border icon because the channel is not yet a favourite.
            // Each click must toggle the provider row and the icon together.
            assertEquals(R.drawable.ic_favorite_border_white_24dp, resId(favourite));

            favourite.performClick();
            assertEquals(1, count(MyContentProvider.FAVOURITES_URI));
            assertEquals(R.drawable.ic_favorite_white_24dp, resId(favourite));

            favourite.performClick();
            assertEquals(0, count(MyContentProvider.FAVOURITES_URI));
            assertEquals(R.drawable.ic_favorite_border_white_24dp, resId(favourite));
        }
    }

    @Test
    public void alertDialogAcceptsOneToNineDigitsAndSchedulesTheAlert() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            ImageButton alerts = startLoaded(controller).findViewById(R.id.alerts_button);
            alerts.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText goal = dialog.findViewById(R.id.subscribers_goal);
            // The positive button is disabled for an empty goal and for ten digits, and enabled
            // for 2000000, which has seven digits.
            assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
            goal.setText("1234567890");
            assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
            goal.setText("2000000");
            assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The looper is drained so that work posted by the click finishes before the alerts
            // table is read.
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor cursor = context.getContentResolver().query(MyContentProvider.ALERTS_URI, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals(DEFAULT_ID, cursor.getString(cursor.getColumnIndex("channelId")));
                assertEquals(2000000, cursor.getInt(cursor.getColumnIndex("subscribersGoal")));
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The next scheduled alarm's PendingIntent must target CheckAlertsBroadCast, and the
            // alerts icon must switch to its active form.
            assertEquals(MainActivity.CheckAlertsBroadCast.class.getName(), shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation)
                    .getSavedIntent().getComponent().getClassName());
            assertEquals(R.drawable.ic_notifications_active_white_24dp, resId(alerts));
        }
    }

    @Test
    public void shareSubscribeAndAvatarButtons() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = startLoaded(controller);
            String url = "https://www.youtube.com/channel/" + DEFAULT_ID;

            activity.findViewById(R.id.share_button).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The shared text is share_channel_link filled with the stored channel name, the
            // formatted count and the channel URL.
            assertEquals(context.getString(R.string.share_channel_link, Preferences.getChannelName(context), "1,250,000", url),
                    share.getStringExtra(Intent.EXTRA_TEXT));

            activity.findViewById(R.id.subscribe_button).performClick();
            Intent youtube = shadowOf(activity).getNextStartedActivity();
            // Subscribe must open the channel URL in the YouTube app's package.
            assertEquals("com.google.android.youtube", youtube.getPackage());
            assertEquals(url, youtube.getDataString());

            activity.findViewById(R.id.user_avatar).performClick();
            Dialog about = ShadowDialog.getLatestDialog();
            // The avatar opens a dialog whose message is the channel description the server
            // returns.
            assertEquals("The app's default channel (invented).",
                    ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannerColourBecomesThePrimaryColour() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = startLoaded(controller);
            waitFor(() -> Preferences.hasPrimaryColor(context));
            int color = Preferences.getPrimaryColor(context);
            // the stand-in's banner for this channel is solid #E53935; the palette quantizes it
            assertTrue(Integer.toHexString(color), Color.red(color) > 0xD0 && Color.green(color) < 0x40 && Color.blue(color) < 0x40);
            // The app bar is polled because its colour may change after the preference is written.
            // The channel background must then carry the same colour.
            waitFor(() -> ((ColorDrawable) activity.findViewById(R.id.appBar).getBackground()).getColor() == color);
            assertEquals(color, ((ColorDrawable) activity.findViewById(R.id.channelBackground).getBackground()).getColor());
        }
    }
}
