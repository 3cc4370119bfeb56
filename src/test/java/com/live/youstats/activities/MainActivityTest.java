package com.live.youstats.activities;

import static com.live.youstats.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.live.youstats.BaseApplication;
import com.live.youstats.R;
import com.live.youstats.StandInRule;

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
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void startsWithThreeIconTabsSearchBarAndDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            TabLayout tabs = activity.findViewById(R.id.tabLayout);
            assertEquals(3, tabs.getTabCount());
            for (int i = 0; i < 3; i++) {
                assertNotNull(tabs.getTabAt(i).getIcon());
            }
            assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_search_view).getVisibility());

            List<String> tables = new ArrayList<>();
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
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void offlineSnackbarRetriesTheChannelWhenBack() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            waitFor(() -> standIn.server.requestCount("/youtube/v3/channels") >= 2);
            int requests = standIn.server.requestCount("/youtube/v3/channels");
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            ShadowConnectivityManager network = shadowOf(connectivity);
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            network.setActiveNetworkInfo(null);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            TextView snackbar = activity.findViewById(R.id.snackbar_text);
            assertEquals(activity.getString(R.string.offline_snackbar_network_unavailable), snackbar.getText().toString());

            network.setActiveNetworkInfo(online);
            activity.findViewById(R.id.snackbar_action).performClick();
            waitFor(() -> standIn.server.requestCount("/youtube/v3/channels") > requests);
        }
    }
}
