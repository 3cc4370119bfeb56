/*
 * Runs a non-cancelable rating prompt and records the user's choice in preferences. Submitting
 * sets "isRated". Then a rating of 4 or more opens a second dialog offering to go to the store
 * page, while a lower rating shows a toast and opens FeedbackActivity. "Not now" resets
 * "appStartCount" to 0, and "never" only sets "isRated". The nested redirect dialog's yes button
 * dismisses itself, then finds the rating dialog by the tag "rate_us_dialog", dismisses it and
 * opens the store through openPlayStore.
 */
package com.live.youstats.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.activities.FeedbackActivity;

public class RateAppDialogFragment extends DialogFragment {

    public RateAppDialogFragment() {
    }

    /**
     * Tries the store app's market URI for this package first. If no activity can handle it, the
     * catch opens the same details page as a web URL instead.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + context.getPackageName())));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialog style without a title
        setStyle(STYLE_NO_TITLE, 0);
        // Back presses and outside touches do not close the dialog, so it ends only through one of
        // its three buttons.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root because the AlertDialog built below supplies the container
        // through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rate_app_dialog, null, false);
        final Button submitButton = (Button) view.findViewById(R.id.submit);
        Button notNowButton = (Button) view.findViewById(R.id.not_now);
        Button neverButton = (Button) view.findViewById(R.id.never);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps submit usable only for a non-zero rating. For example, 0 stars disables it
                // and 0.5 stars enables it.
                submitButton.setEnabled(rating != 0);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the branch, so every submitted rating, high or low, counts as
                // rated.
                Preferences.setBoolean(getActivity(), "isRated", true);
                // The threshold is inclusive. A rating of 4.0 goes to the store prompt, and 3.5
                // goes to feedback.
                if (ratingBar.getRating() >= 4) {
                    // This branch leaves the rating dialog open. It is closed later by the
                    // redirect dialog's yes button.
                    RedirectToPlayStoreDialogFragment dialogFragment = new RedirectToPlayStoreDialogFragment();
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "redirect_to_play_store_dialog");
                } else {
                    try{
                        Toast.makeText(getActivity(), R.string.feedback_dialog_message, Toast.LENGTH_LONG).show();
                        Intent i = new Intent(getActivity(), FeedbackActivity.class);
                        // Starts FeedbackActivity in a new task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(i);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    getDialog().dismiss();
                }
            }
        });

        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves "isRated" untouched and only zeroes "appStartCount" before closing.
                Preferences.setInt(getActivity(), "appStartCount", 0);
                getDialog().dismiss();
            }
        });

        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the same flag as submitting, but without rating, store or feedback.
                Preferences.setBoolean(getActivity(), "isRated", true);
                getDialog().dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(view);
        return builder.create();
    }

    /**
     * Static with an empty constructor, so the fragment manager can recreate it without an outer
     * instance. Unlike the rating dialog, it keeps the default cancelable setting.
     */
    public static class RedirectToPlayStoreDialogFragment extends DialogFragment {

        public RedirectToPlayStoreDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.redirect_to_play_store)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getDialog().dismiss();
                            // Looks the rating dialog up by the tag "rate_us_dialog". It therefore
                            // has to have been shown under exactly that tag, or the cast result is
                            // null.
                            DialogFragment rateUsDialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rate_us_dialog");
                            rateUsDialog.dismiss();
                            openPlayStore(getActivity());
                        }
                    });
            return builder.create();
        }
    }
}
