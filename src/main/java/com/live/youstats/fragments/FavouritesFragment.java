/*
 * Shows the rows behind MyContentProvider.FAVOURITES_URI in a vertical RecyclerView and tints the
 * screen from the colour preferences. onCreateView builds the views and starts cursor loader 0.
 * Each finished load installs a fresh FavouritesAdapter and shows the empty-list hint when the
 * cursor has no rows. Colours are applied once in onActivityCreated. They are applied again
 * whenever the "primaryColor" preference changes, but only between onResume and onPause, while the
 * listener is registered.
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

import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.adapters.FavouritesAdapter;
import com.live.youstats.database.MyContentProvider;
import com.live.youstats.theme.AdHelper;
import com.live.youstats.theme.ColorUtils;

public class FavouritesFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, LoaderManager.LoaderCallbacks<Cursor> {
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private TextView emptyHint;
    /**
     * Set only in onLoadFinished, where a new adapter is made for each non-null cursor.
     * onLoaderReset clears its cursor.
     */
    private FavouritesAdapter adapter;

    public FavouritesFragment() {
        // Required empty public constructor
    }

    /**
     * Does nothing unless Preferences.isChangeColor is true. It reads relativeLayout and
     * emptyHint, so it can only run after onCreateView has assigned them. The hint gets the
     * dark-theme text colour when the primary colour counts as dark, and the light-theme colour
     * otherwise, so the text stays readable on the new background.
     */
    private void updateColors() {
        if (Preferences.isChangeColor(getActivity())) {
            relativeLayout.setBackgroundColor(Preferences.getPrimaryColor(getActivity()));
            if (ColorUtils.isDarkColor(Preferences.getPrimaryColor(getActivity()))) {
                emptyHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.material_dark_primary_text));
            } else
                emptyHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.material_light_primary_text));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // Only loader id 0 is known. It reads MyContentProvider.FAVOURITES_URI with no projection,
        // selection or sort order, so all rows and columns come back. Any other id gets null.
        switch (id) {
            case 0:
                return new CursorLoader(getActivity(), MyContentProvider.FAVOURITES_URI, null, null, null, null);
        }
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);
        // Loads a banner ad into the layout's adView slot each time the view is created.
        AdHelper.loadBannerAd(view.findViewById(R.id.adView));
        // Tells the host that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.favourites_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        emptyHint = (TextView) view.findViewById(R.id.empty_list_hint);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relayout);
        // Loader 0 with this fragment as callbacks. If the loader manager already has a loader
        // with id 0, it is reused rather than recreated.
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case 0:
                // Drops the cursor from the adapter when the loader's data is no longer valid, so
                // the list stops reading a closed cursor.
                adapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the current adapter and hint as they were.
        if (data != null) {
            adapter = new FavouritesAdapter(getActivity(), data);
            adapter.swapCursor(data);
            recyclerView.setAdapter(adapter);
            // The hint is visible only for zero rows. One or more rows hides it.
            if (data.getCount() == 0)
                emptyHint.setVisibility(View.VISIBLE);
            else
                emptyHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateColors();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "primaryColor" key triggers a recolour. Changes to any other preference are
        // ignored.
        if (key.equals("primaryColor")) {
            updateColors();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause(). Keep the two calls paired so this fragment is not
        // left registered.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }
}
