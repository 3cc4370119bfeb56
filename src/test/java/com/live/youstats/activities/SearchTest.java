/*
 * Robolectric tests of channel search through MainActivity's FloatingSearchView. Typed text opens
 * YoutubeSearchFragment in R.id.container; it asks the server from StandInRule and lists the hits.
 * Tapping a hit stores that channel and closes the search. Other steps cover no match, a zero
 * quota, searching only on submit when liveSearch is off, back closing the results, and the menu
 * items opening their screens.
 */
package com.live.youstats.activities;

import static com.live.youstats.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.StandInRule;
import com.live.youstats.fragments.YoutubeSearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Channel search in MainActivity's FloatingSearchView, its menu and the back button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Waits until the Channel tab shows a name, so each search starts from a loaded screen.
     */
    private MainActivity startLoaded(ActivityController<MainActivity> controller) throws Exception {
        final MainActivity activity = controller.setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.channel_name)).getText().length() > 0);
        return activity;
    }

    /**
     * The bar is focused before the text is set, as a user's typing would be; idling then runs the
     * text-change handling and any fragment commit.
     */
    private void type(MainActivity activity, String query) {
        ((FloatingSearchView) activity.findViewById(R.id.floating_search_view)).setSearchFocused(true);
        ((EditText) activity.findViewById(R.id.search_bar_text)).setText(query);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when no results fragment is shown, which the tests use to check that the search closed.
     */
    private Fragment results(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The results list once the search has answered. */
    private RecyclerView resultList(MainActivity activity) throws Exception {
        final RecyclerView list = results(activity).getView().findViewById(R.id.search_recyclerView);
        // Waits until a first row is bound: an adapter alone does not show that the answer has
        // arrived.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    @Test
    public void liveSearchListsMatchesAndTappingOneSwitchesChannel() throws Exception {
        // Caps the list at two rows, so the count below checks that the setting is applied.
        Preferences.setInt(context, "searchResults", 2);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = startLoaded(controller);
            type(activity, "al");
            assertTrue(results(activity) instanceof YoutubeSearchFragment);
            RecyclerView list = resultList(activity);
            assertEquals(2, list.getAdapter().getItemCount());
            Fragment listed = results(activity);
            // Detaching and attaching rebuilds the fragment's view; the count afterwards shows the
            // results survive without a new search.
            activity.getSupportFragmentManager().beginTransaction().detach(listed).commitNow(); // the view is rebuilt
            activity.getSupportFragmentManager().beginTransaction().attach(listed).commitNow();
            assertEquals(2, resultList(activity).getAdapter().getItemCount());
            View first = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Alpha Cooking", ((TextView) first.findViewById(R.id.channel_name)).getText().toString());

            // A single letter closes the results, while two letters ("al") opened them.
            type(activity, "a");
            assertNull(results(activity));

            type(activity, "gam");
            resultList(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("UCalphaGaming00000000002", Preferences.getChannelId(context));
            // Taken again from the controller because the channel switch recreates MainActivity.
            final MainActivity shown = controller.get();
            assertNull(results(shown));
            assertEquals("", ((EditText) shown.findViewById(R.id.search_bar_text)).getText().toString());
            waitFor(() -> "Alpha Gaming".contentEquals(((TextView) shown.findViewById(R.id.channel_name)).getText()));
        }
    }

    @Test
    public void noMatchOverQuotaSubmitOnlyAndBack() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = startLoaded(controller);
            type(activity, "zzz");
            final TextView hint = results(activity).getView().findViewById(R.id.no_results_hint);
            waitFor(() -> hint.getVisibility() == View.VISIBLE);
            // The hint names the query through the no_results_for_query format string.
            assertEquals(context.getString(R.string.no_results_for_query, "zzz"), hint.getText().toString());

            // Back closes the results and clears the search text instead of leaving the screen.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(results(activity));
            assertEquals("", ((EditText) activity.findViewById(R.id.search_bar_text)).getText().toString());

            // With the server's quota at 0 the search fails; the app shows the over_quota toast
            // and hides its progress bar.
            standIn.server.setQuota(0);
            type(activity, "beta");
            waitFor(() -> context.getString(R.string.over_quota).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, results(activity).getView().findViewById(R.id.progressBar).getVisibility());

            activity.onBackPressed();
            // With liveSearch off, typing alone opens nothing; the search waits for a submit.
            Preferences.setBoolean(context, "liveSearch", false);
            type(activity, "delta");
            assertNull(results(activity));
            // The ACTION_UP of Enter on the search text is what submits the query.
            activity.findViewById(R.id.search_bar_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(results(activity) instanceof YoutubeSearchFragment);
        }
    }

    @Test
    public void menuOpensSettingsShareAndFeedback() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // The listener is read from the view's private field by reflection, so each menu item
            // can be handed to the app's handler directly without opening the overflow menu.
            FloatingSearchView.OnMenuItemClickListener menu = ReflectionHelpers.getField(
                    activity.findViewById(R.id.floating_search_view), "mActionMenuItemListener");
            int[] items = {R.id.action_settings, R.id.action_share, R.id.action_feedback};
            Class<?>[] screens = {SettingsActivity.class, ShareActivity.class, FeedbackActivity.class};
            for (int i = 0; i < items.length; i++) {
                menu.onActionMenuItemSelected(new RoboMenuItem(items[i]));
                // getNextStartedActivity removes each intent it returns, so every turn sees only
                // the one its item started.
                assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
