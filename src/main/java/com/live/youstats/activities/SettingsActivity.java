/*
 * Shows the settings screen: a toolbar tinted from the stored primary color and a preference
 * fragment built from R.xml.preferences. The fragment copies changed values (theme, refresh rates,
 * search result count) into Preferences through onPreferenceChange and caps the search result
 * count at 50. A change to the theme or the custom color flag sets MainActivity.recreateOnResume
 * and recreates this screen, so both screens pick up the new look.
 */
package com.live.youstats.activities;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.live.youstats.BaseActivity;
import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.theme.ColorUtils;

public class SettingsActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_settings);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Change app's primary color
        if (Preferences.isChangeColor(this)) {
            int primaryColor = Preferences.getPrimaryColor(this);

            //Apply a darker color for the status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ColorUtils.darken(primaryColor, 0.85f));
            }

            //Apply the default or user-selected theme
            toolbar.setBackgroundColor(primaryColor);
            // Dark primary colors get the dark-variant primary text color for the title, and light
            // ones get the light variant; the back arrow below uses the same choice.
            toolbar.setTitleTextColor(ColorUtils.isDarkColor(primaryColor) ? ContextCompat.getColor(this,
                    R.color.material_dark_primary_text) : ContextCompat.getColor(this, R.color.material_light_primary_text));

            //Arrow icon color
            Drawable arrowIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
            // SRC_ATOP paints the chosen color over the arrow's pixels, keeping its shape.
            arrowIcon.setColorFilter(ColorUtils.isDarkColor(primaryColor) ? ContextCompat.getColor(this,
                    R.color.material_dark_primary_text) : ContextCompat.getColor(this, R.color.material_light_primary_text), PorterDuff.Mode.SRC_ATOP);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(arrowIcon);
            }
        }

        // The up arrow only finishes this activity, returning to the calling screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // After recreation the fragment manager restores the existing fragment, so adding it only
        // on first creation avoids two stacked settings lists.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new SettingsActivity.SettingsFragment())
                    .commit();
        }
    }



    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every key looked up below must exist in this XML; findPreference returns null for a
            // missing key.
            addPreferencesFromResource(R.xml.preferences);

            ListPreference themePreference = (ListPreference) findPreference("theme");
            themePreference.setOnPreferenceChangeListener(this);

            EditTextPreference searchResultsPreference = (EditTextPreference) findPreference("search_results");
            searchResultsPreference.setOnPreferenceChangeListener(this);
            final EditText searchResultsEditText = searchResultsPreference.getEditText();
            // Fills the dialog's field with the stored count from Preferences.
            searchResultsEditText.setText(String.valueOf(Preferences.getSearchResults(getActivity())));

            searchResultsEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Shows a live inline error above 50. Empty text is skipped because parseInt
                    // of an empty string throws.
                    if (!editable.toString().isEmpty() && Integer.parseInt(editable.toString()) > 50) {
                        searchResultsEditText.setError(getString(R.string.max_search_result_error));
                    } else {
                        searchResultsEditText.setError(null);
                    }
                }
            });

            ListPreference appRefreshRatePreference = (ListPreference) findPreference("app_refresh_rate");
            appRefreshRatePreference.setOnPreferenceChangeListener(this);

            ListPreference widgetRefreshRatePreference = (ListPreference) findPreference("widget_refresh_rate");
            widgetRefreshRatePreference.setOnPreferenceChangeListener(this);

            Preference appVersionPreference = findPreference("version");
            // The summary is a fixed version string, not read from the package.
            appVersionPreference.setSummary("1.0.0");
        }

        @Override
        public void onPause() {
            super.onPause();
            // Pairs with the registration in onResume, so the listener is active only while the
            // fragment is resumed.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (preference.getKey().equals("theme")) {
                // The theme is stored here; the preference itself is not updated
                Preferences.setString(getActivity(), "theme", newValue.toString());
                return false;
            } else if (preference.getKey().equals("app_refresh_rate")) {
                // Refresh rates arrive as strings from the list entries and are stored as longs.
                Preferences.setLong(getActivity(), "appRefreshRate", Long.valueOf(newValue.toString()));
            } else if (preference.getKey().equals("widget_refresh_rate")) {
                Preferences.setLong(getActivity(), "widgetRefreshRate", Long.valueOf(newValue.toString()));
            }else if (preference.getKey().equals("search_results") && !newValue.toString().isEmpty()) {
                // Values above 50 show a toast and store 10 instead; e.g. 75 stores 10 and 30
                // stores 30. An empty value falls to the last branch and is not stored.
                if (Integer.parseInt(newValue.toString()) > 50) {
                    Toast.makeText(getActivity(), R.string.max_search_result_toast, Toast.LENGTH_LONG).show();
                    Preferences.setInt(getActivity(), "searchResults", 10);
                } else {
                    Preferences.setInt(getActivity(), "searchResults", Integer.parseInt(newValue.toString()));
                }
            } else {
                return false;
            }

            // Returning true lets the preference also persist the entered value.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            if (key.equals("changeColor") || key.equals("theme")) {
                // A change to theme or changeColor marks MainActivity for recreation when it next
                // resumes and recreates this screen at once.
                MainActivity.recreateOnResume = true;
                getActivity().recreate();
            }
        }

    }
}
