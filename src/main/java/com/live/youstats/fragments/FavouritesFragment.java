package com.live.youstats.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.a.i;
import android.support.v4.a.w;
import android.support.v4.b.c_2;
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

public class FavouritesFragment extends i implements SharedPreferences.OnSharedPreferenceChangeListener, w.a_2<Cursor> {
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private TextView emptyHint;
    private FavouritesAdapter adapter;

    public FavouritesFragment() {
        // Required empty public constructor
    }

    /**
     * Recolours only when custom colours are enabled; otherwise the layout's own colours stay. The
     * hint's text colour follows the darkness of the primary colour so it stays readable on the
     * new background.
     */
    private void updateColors() {
        if (Preferences.isChangeColor(k())) {
            relativeLayout.setBackgroundColor(Preferences.getPrimaryColor(k()));
            if (ColorUtils.isDarkColor(Preferences.getPrimaryColor(k()))) {
                emptyHint.setTextColor(c_2.c(k(), R.color.material_dark_primary_text));
            } else
                emptyHint.setTextColor(c_2.c(k(), R.color.material_light_primary_text));
        }
    }

    @Override
    public android.support.v4.b.e<Cursor> a(int id, Bundle args) {
        android.support.v4.b.d cursorLoader = null;
        // Only loader id 0 is known. It reads MyContentProvider.CONTENT_URI with no projection,
        // selection or sort order, so all rows and columns come back. Any other id gets null.
        switch (id) {
            case 0:
                return new android.support.v4.b.d(k(), MyContentProvider.CONTENT_URI, null, null, null, null);
        }
        return cursorLoader;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);
        AdHelper.loadBannerAd(view.findViewById(R.id.adView));
        d(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.favourites_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(k());
        recyclerView.setLayoutManager(linearLayoutManager);

        emptyHint = (TextView) view.findViewById(R.id.empty_list_hint);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relayout);
        // Id 0 here has to match the case handled in the loader factory and in the reset callback.
        k().f().a(0, null, this);
        return view;
    }

    @Override
    public void a(android.support.v4.b.e<Cursor> loader) {
        switch (loader.n()) {
            case 0:
                // Takes the cursor away from the adapter so the adapter no longer holds the one
                // being released.
                adapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void a(android.support.v4.b.e<Cursor> loader, Cursor data) {
        // A null cursor leaves the list and hint as they were. Each non-null cursor gets a fresh
        // adapter, and the hint shows only when it has zero rows.
        if (data != null) {
            adapter = new FavouritesAdapter(k(), data);
            adapter.swapCursor(data);
            recyclerView.setAdapter(adapter);
            if (data.getCount() == 0)
                emptyHint.setVisibility(View.VISIBLE);
            else
                emptyHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        updateColors();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the primary colour affects this screen, so other keys are ignored.
        if (key.equals("primaryColor")) {
            updateColors();
        }
    }

    @Override
    public void s() {
        super.s();
        // Registered here and removed in t(). Keep the two calls paired so this fragment is not
        // left registered.
        PreferenceManager.getDefaultSharedPreferences(k()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void t() {
        super.t();
        PreferenceManager.getDefaultSharedPreferences(k()).unregisterOnSharedPreferenceChangeListener(this);
    }
}
