package com.live.youstats.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.live.youstats.BaseApplication;
import com.live.youstats.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
}
