/*
 * Robolectric tests of MainActivity's start-up, exit and offline handling, with StandInRule
 * running the YouTube server for each test. The offline test chains a favourite tap, a channel
 * switch, a dropped network, a Retry and a pause. It counts the server's /youtube/v3/channels
 * requests to show which loads and polls happened.
 */
package com.live.youstats.activities;

import static com.live.youstats.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.live.youstats.BaseApplication;
import com.live.youstats.R;
import com.live.youstats.StandInRule;
import com.live.youstats.database.MyContentProvider;
import com.robinhood.ticker.TickerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String ALPHA_ID = "UCalphaCooking0000000001";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void startsWithThreeIconTabsSearchBarAndDatabase() {
        // Shows Robolectric built the manifest's application class, whose start-up opens the
        // BaseApplication.database queried below.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            TabLayout tabs = activity.findViewById(R.id.tabLayout);
            // Each of the three tabs must carry an icon.
            assertEquals(3, tabs.getTabCount());
            for (int i = 0; i < 3; i++) {
                assertNotNull(tabs.getTabAt(i).getIcon());
            }
            assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_search_view).getVisibility());

            List<String> tables = new ArrayList<>();
            // sqlite_master lists every table in the database, so both app tables must exist once
            // the activity is set up.
            Cursor cursor = BaseApplication.database.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            cursor.close();
            assertTrue(tables.toString(), tables.contains("favourites") && tables.contains("alerts"));
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // The first press only warns with a toast; the second comes at once, well inside three
            // seconds, and finishes the activity.
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void offlineSnackbarRetriesTheChannelWhenBack() throws Exception {
        // Stored before the activity starts, so the favourites list binds this channel at position
        // 0.
        ContentValues favourite = new ContentValues();
        favourite.put("channelId", ALPHA_ID);
        favourite.put("channelName", "Alpha Cooking");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MyContentProvider.FAVOURITES_URI, favourite);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            RecyclerView favourites = controller.get().findViewById(R.id.favourites_recyclerView);
            waitFor(() -> favourites.findViewHolderForAdapterPosition(0) != null);
            favourites.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The channel switch recreates MainActivity; Retry must reach the Channel tab it shows.
            waitFor(() -> "Alpha Cooking".equals(((TextView) controller.get().findViewById(R.id.channel_name)).getText().toString())
                    && standIn.server.requestCount("/youtube/v3/channels") >= 4);
            MainActivity activity = controller.get();
            // Baseline for the counts below; the Retry has to add to it.
            int requests = standIn.server.requestCount("/youtube/v3/channels");
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            ShadowConnectivityManager network = shadowOf(connectivity);
            // Kept so the same connected network can be restored before Retry is clicked.
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            network.setActiveNetworkInfo(null);
            // A null active network plus the CONNECTIVITY_ACTION broadcast make the app see itself
            // offline; idling runs the receiver that shows the snackbar.
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            TextView snackbar = activity.findViewById(R.id.snackbar_text);
            assertEquals(activity.getString(R.string.offline_snackbar_network_unavailable), snackbar.getText().toString());

            network.setActiveNetworkInfo(online);
            // A new count lets the ticker prove the Retry fetched fresh data: 53242 is shown as
            // "53,242".
            standIn.server.setSubscriberCount(ALPHA_ID, 53242);
            activity.findViewById(R.id.snackbar_action).performClick();
            waitFor(() -> standIn.server.requestCount("/youtube/v3/channels") > requests);
            TickerView ticker = activity.findViewById(R.id.subscribers_tickerView);
            waitFor(() -> "53,242".equals(ticker.getText()));

            // the reload restarted polling while the first load's polling was still scheduled: pausing stops both
            waitFor(() -> standIn.server.requestCount("/youtube/v3/channels") == requests + 2);
            // Pausing must cancel every scheduled poll; idleFor moves the looper clock two minutes
            // ahead so any poll left would run, and settle lets its answer land before the count
            // is checked.
            controller.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            StandInRule.settle(300);
            assertEquals(requests + 2, standIn.server.requestCount("/youtube/v3/channels"));
        }
    }
}
