/*
 * Robolectric tests of small app parts against the application's default SharedPreferences, so a
 * value one step writes is what the next step reads. They cover Preferences reading and clearing
 * keys, ThemeHelper turning the theme setting into an AppCompat night mode, ColorUtils judging and
 * darkening colours, and PagerAdapterWrapper passing calls to the adapter it wraps.
 */
package com.live.youstats;

import static android.support.v7.app.AppCompatDelegate.*;
import static org.junit.Assert.*;

import android.content.*;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.*;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.*;
import android.view.*;
import android.widget.*;

import com.live.youstats.adapters.PagerAdapterWrapper;
import com.live.youstats.theme.ColorUtils;
import com.live.youstats.theme.ThemeHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refreshRateStoredAsStringFallsBackAndEmptyStringRemovesTheKey() {
        // Refresh rates stored as strings are not parsed: they read back as the defaults 30000 and
        // 300000, so the stored "5000" is ignored.
        Preferences.setString(context, "appRefreshRate", "5000");
        Preferences.setString(context, "widgetRefreshRate", "60000");
        assertEquals(30000, Preferences.getAppRefreshRate(context));
        assertEquals(300000, Preferences.getWidgetRefreshRate(context));

        // A value is written first so the empty-string write that follows proves an existing key
        // is removed, not just that it was never there.
        Preferences.setString(context, "channelId", "UCother");
        Preferences.setString(context, "channelId", "");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("channelId"));
    }

    @Test
    public void themeHelperMapsEachThemeAndLeavesUnknownAsItWas() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // "unknown" comes right after "dark", so still seeing MODE_NIGHT_YES shows an unknown
        // value keeps the previous mode; reordering the arrays would break this check.
        String[] themes = {"light", "auto", "dark", "unknown"};
        int[] modes = {MODE_NIGHT_NO, MODE_NIGHT_AUTO, MODE_NIGHT_YES, MODE_NIGHT_YES};
        for (int i = 0; i < themes.length; i++) {
            Preferences.setString(context, "theme", themes[i]);
            ThemeHelper.applyTheme(activity);
            // The theme name is the assertion message, so a failure says which setting went wrong.
            assertEquals(themes[i], modes[i], getDefaultNightMode());
        }
    }

    @Test
    public void colorUtilsJudgesDarknessAndDarkens() {
        assertTrue(ColorUtils.isDarkColor(Color.rgb(0x1A, 0x23, 0x7E)));
        assertFalse(ColorUtils.isDarkColor(Color.rgb(0xFF, 0xEB, 0x3B)));
        // With factor 0.5 each channel is halved: 200 becomes 100, 100 becomes 50, 40 becomes 20.
        assertEquals(Color.rgb(100, 50, 20), ColorUtils.darken(Color.rgb(200, 100, 40), 0.5f));
    }

    @Test
    public void pagerAdapterWrapperForwardsEveryCall() {
        final StringBuilder log = new StringBuilder();
        final Bundle state = new Bundle();
        // Each delegate method returns a value tied to its arguments or appends a token to log, so
        // one string shows whether the wrapper passed every call and argument through.
        PagerAdapter w = new PagerAdapterWrapper(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View v, Object o) { return o == state; }
            public int getItemPosition(Object o) { return o == state ? 2 : 0; }
            public Parcelable saveState() { return state; }
            public void restoreState(Parcelable p, ClassLoader l) { log.append(" r").append(p == state); }
            public Object instantiateItem(ViewGroup c, int i) { return "i" + i; }
            public void destroyItem(ViewGroup c, int i, Object o) { log.append(" d").append(i).append(o); }
            public void setPrimaryItem(ViewGroup c, int i, Object o) { log.append(" p").append(i).append(o); }
            public void startUpdate(ViewGroup c) { log.append(" s"); }
            public void finishUpdate(ViewGroup c) { log.append(" f"); }
            public void registerDataSetObserver(DataSetObserver o) { log.append(" +"); }
            public void unregisterDataSetObserver(DataSetObserver o) { log.append(" -"); }
            public CharSequence getPageTitle(int p) { return "t" + p; }
            public float getPageWidth(int p) { return p / 4f; }
        }) { };
        ViewGroup c = new FrameLayout(context);
        log.append(w.getCount()).append(w.isViewFromObject(c, state)).append(w.getItemPosition(state)).append(w.saveState() == state)
                .append(w.instantiateItem(c, 1)).append(w.getPageTitle(2)).append(w.getPageWidth(2));
        w.restoreState(state, null);
        w.destroyItem(c, 2, "x");
        w.setPrimaryItem(c, 1, "y");
        w.startUpdate(c);
        w.finishUpdate(c);
        w.registerDataSetObserver(null);
        w.unregisterDataSetObserver(null);
        // Traced: count 3, isViewFromObject true, position 2, saveState identity true, item "i1",
        // title "t2", width 2/4 = 0.5, then " rtrue" for the restored bundle, " d2x", " p1y", "
        // s", " f", " +" and " -" in call order.
        assertEquals("3true2truei1t20.5 rtrue d2x p1y s f + -", log.toString());
    }
}
