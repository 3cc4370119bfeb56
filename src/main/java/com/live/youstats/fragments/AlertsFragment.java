/*
 * Shows the stored alerts from the content provider's alerts URI in a list, with a banner ad and a
 * hint shown when there are no alerts. onCreateView builds the views and starts loader 1, and the
 * loader callbacks then create a CursorLoader for that URI, give each finished cursor to a new
 * adapter, and clear the cursor on reset. The background and hint text colors follow the stored
 * primary color. They are applied once after the activity is created and again whenever the
 * "primaryColor" preference changes while the fragment is resumed.
 */
package com.live.youstats.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.youstats.R;
import com.live.youstats.Preferences;
import com.live.youstats.adapters.AlertsAdapter;
import com.live.youstats.database.MyContentProvider;
import com.live.youstats.theme.AdHelper;
import com.live.youstats.theme.ColorUtils;

public class AlertsFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, LoaderManager.LoaderCallbacks<Cursor> {

    private RecyclerView recyclerView;
    private AlertsAdapter adapter;
    private TextView emptyHint;
    private RelativeLayout relativeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alerts, container, false);
        View adView = rootView.findViewById(R.id.adView);
        AdHelper.loadBannerAd(adView);
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.alerts_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        emptyHint = (TextView) rootView.findViewById(R.id.empty_list_hint);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relayout);
        // Loader id 1 must match the case handled in onCreateLoader and onLoaderReset. With this
        // id, initLoader reuses an existing loader instead of starting a new query.
        getLoaderManager().initLoader(1, null, this);
        return rootView;
    }

    private void applyTheme() {
        // When no primary color is stored, the layout's own colors are kept unchanged.
        if (Preferences.hasPrimaryColor(getActivity())) {
            relativeLayout.setBackgroundColor(Preferences.getPrimaryColor(getActivity()));
            // Pick a text color that stays readable on the chosen background
            if (ColorUtils.isDarkColor(Preferences.getPrimaryColor(getActivity())))
                emptyHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.material_dark_primary_text));
            else
                emptyHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.material_light_primary_text));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // Any id other than 1 returns a null loader.
        switch (id) {
            case 1:
                // The null projection, selection, arguments and sort order ask for every column of
                // every row, in the provider's default order.
                cursorLoader = new CursorLoader(getActivity(), MyContentProvider.ALERTS_URI, null, null, null, null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor leaves the current adapter and hint as they were.
        if (cursor != null) {
            // A new adapter is built for each load result and replaces the one on the list.
            adapter = new AlertsAdapter(getActivity(), cursor);
            adapter.swapCursor(cursor);
            recyclerView.setAdapter(adapter);
            // The hint is shown only when the cursor has zero rows.
            if (cursor.getCount() == 0) {
                emptyHint.setVisibility(View.VISIBLE);
            } else {
                emptyHint.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case 1:
                // Drops the adapter's reference to the cursor the loader is giving up, so the list
                // stops reading it.
                adapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the views it colors exist only after onCreateView.
        applyTheme();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes to any other preference key are ignored.
        if (key.equals("primaryColor"))
            applyTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause(), so the listener stays attached only between these
        // two calls.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }
}
