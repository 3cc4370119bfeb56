/*
 * Applies the user's stored theme choice before an activity builds its views. "light", "dark" and
 * "auto" each set the app-wide night mode, any other value leaves the current mode as it is, and
 * the no-action-bar app theme is set in every case.
 */
package com.live.youstats.theme;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.live.youstats.Preferences;
import com.live.youstats.R;

public class ThemeHelper {

    public static void applyTheme(AppCompatActivity activity) {
        String theme = Preferences.getTheme(activity);
        switch (theme) {
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "auto":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
                break;
        }
        activity.setTheme(R.style.AppTheme_NoActionBar);
    }

}
