/*
 * Tests the rate-us dialog that MainActivity shows on start. Each start() call builds a fresh
 * MainActivity and runs its pending main-looper work. It then returns the dialog of the fragment
 * tagged "rate_us_dialog", if there is one. Preferences persist across start() calls within a
 * test, so the stored "appStartCount" and "isRated" values decide whether the dialog appears. A
 * rating of 4 leads through a second AlertDialog to a market link, and a rating of 3 leads to
 * FeedbackActivity.
 */
package com.live.youstats.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.os.*;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.*;
import android.widget.*;

import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.activities.FeedbackActivity;
import com.live.youstats.activities.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateAppDialogFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /** One more app start; its rate dialog or null. */
    private Dialog start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work still queued on the main looper, so a dialog fragment added by a pending
        // transaction is found; without this the lookup can miss it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate_us_dialog");
        // Null means no fragment carries the tag, so this start showed no dialog.
        return rate == null ? null : rate.getDialog();
    }

    @Test
    public void shownFromTheThirdStartAndHighRatingOpensTheStore() {
        assertNull(start());
        assertNull(start());
        Dialog rate = start();
        // Submit stays disabled until the RatingBar has a value; setting 4 enables it.
        assertFalse(rate.findViewById(R.id.submit).isEnabled());
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        assertTrue(rate.findViewById(R.id.submit).isEnabled());
        rate.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog redirect = (AlertDialog) ShadowDialog.getLatestDialog();
        redirect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the redirect dismisses both the redirect dialog and the rate dialog before
        // the store link starts.
        assertFalse(redirect.isShowing() || rate.isShowing());
        assertEquals("market://details?id=com.live.youstats", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void lowRatingAsksForFeedbackNotNowResetsTheCountNeverStopsIt() {
        // A stored count of 2 stands in for the two earlier starts of the first test, so the next
        // start() shows the dialog.
        Preferences.setInt(context, "appStartCount", 2);
        Dialog rate = start();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(3);
        rate.findViewById(R.id.submit).performClick();
        assertTrue(ShadowToast.showedToast(context.getString(R.string.feedback_dialog_message)));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(rate.isShowing());

        Preferences.setBoolean(context, "isRated", false);
        start().findViewById(R.id.not_now).performClick();
        assertEquals(0, Preferences.getAppStartCount(context));

        // The count is seeded again because "not now" set it back to 0.
        Preferences.setInt(context, "appStartCount", 2);
        start().findViewById(R.id.never).performClick();
        assertTrue(Preferences.isRated(context));
        assertNull(start());
    }
}
