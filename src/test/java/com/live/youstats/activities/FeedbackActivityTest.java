/*
 * Robolectric test of FeedbackActivity's Send button: blank text is refused with the field error,
 * and real text starts an e-mail intent and closes the screen.
 */
package com.live.youstats.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.widget.*;

import com.live.youstats.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void emptyTextShowsAnErrorElseTheTextGoesToAnEmailApp() {
        try (ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup()) {
            FeedbackActivity activity = controller.get();
            EditText text = activity.findViewById(R.id.feedback_text);
            // Two spaces trim to empty, so this click must take the error path.
            text.setText("  ");
            activity.findViewById(R.id.send_button).performClick();
            assertEquals(activity.getString(R.string.feedback_empty_error), text.getError().toString());
            // After a refused send nothing is started and the screen stays open.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());

            text.setText(" More charts please ");
            activity.findViewById(R.id.send_button).performClick();
            // getNextStartedActivity returns the intent the send started and removes it from the
            // queue.
            Intent email = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            // The recipient comes from the feedback_email string of this build.
            assertEquals("mailto:feedback@example.com", email.getDataString());
            assertEquals("YouStats", email.getStringExtra(Intent.EXTRA_SUBJECT));
            // The spaces around the typed text are trimmed before it is sent.
            assertEquals("More charts please", email.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(activity.isFinishing());
        }
    }
}
