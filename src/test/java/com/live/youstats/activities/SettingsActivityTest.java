/*
 * Robolectric test of SettingsActivity's preference screen and of how its changes reach
 * Preferences, AppCompat night mode and MainActivity. Choices are fed straight to each
 * preference's change listener, so the values read back are the ones the listener stores itself.
 */
package com.live.youstats.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;
import android.preference.*;
import android.support.v7.app.*;

import com.live.youstats.Preferences;
import com.live.youstats.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Idles first so a pending recreate or fragment commit has finished; the fragment is an
     * android.preference one, hence the framework getFragmentManager.
     */
    private static PreferenceFragment fragment(ActivityController<SettingsActivity> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(R.id.container);
    }

    private static void choose(PreferenceFragment fragment, String key, String value) {
        Preference preference = fragment.findPreference(key);
        // Calling the listener directly skips the preference's own saving, so any stored value can
        // only come from the listener.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void storesEachSettingAndRecreatesOnThemeAndColourChanges() {
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            PreferenceFragment fragment = fragment(controller);
            for (String key : new String[]{"theme", "changeColor", "search_results", "app_refresh_rate", "widget_refresh_rate", "liveSearch"}) {
                assertNotNull(key, fragment.findPreference(key));
            }
            assertEquals("1.0.0", fragment.findPreference("version").getSummary());

            // 20 is accepted; 51 is refused with a toast, and the stored count becomes 10 rather
            // than the previous 20.
            choose(fragment, "search_results", "20");
            assertEquals(20, Preferences.getSearchResults(context));
            choose(fragment, "search_results", "51");
            assertEquals(context.getString(R.string.max_search_result_toast), ShadowToast.getTextOfLatestToast());
            assertEquals(10, Preferences.getSearchResults(context));
            choose(fragment, "search_results", ""); // a cleared field keeps the stored number
            assertEquals(10, Preferences.getSearchResults(context));
            choose(fragment, "app_refresh_rate", "5000");
            choose(fragment, "widget_refresh_rate", "900000");
            assertEquals(5000, Preferences.getAppRefreshRate(context)); // a string would read back as the default
            assertEquals(900000, Preferences.getWidgetRefreshRate(context));

            SettingsActivity before = controller.get();
            choose(fragment, "theme", "dark");
            // The theme change recreated the activity, so the fragment is fetched again from the
            // new instance.
            fragment = fragment(controller);
            assertNotSame(before, controller.get());
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

            before = controller.get();
            ((SwitchPreference) fragment.findPreference("changeColor")).setChecked(false);
            fragment(controller);
            assertNotSame(before, controller.get());
        }
        // The settings changes leave this static flag set; a MainActivity that reaches resume then
        // recreates itself, so setup hands back a new instance, and it clears the flag.
        assertTrue(MainActivity.recreateOnResume);
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity first = main.get();
            assertNotSame(first, main.setup().get());
            assertFalse(MainActivity.recreateOnResume);
        }
    }
}
