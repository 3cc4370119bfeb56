/*
 * Shows a feedback form under a toolbar whose navigation arrow closes the screen. Send reads the
 * field and refuses blank text with an error on the field. Otherwise it starts an e-mail compose
 * intent with the app name as subject and the text as body, then closes.
 */
package com.live.youstats.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.live.youstats.BaseActivity;
import com.live.youstats.R;

/**
 * Feedback screen; Send hands the text to an e-mail app addressed to feedback_email.
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Bound in onCreate after setContentView; sendFeedback reads it, so a Send click can't come
     * before it is set.
     */
    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_feedback);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        feedbackText = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        // Trimming makes whitespace-only input such as "  " count as empty, and strips the spaces
        // around real text before it is sent.
        String feedback = feedbackText.getText().toString().trim();
        // An empty text is not sent
        if (feedback.isEmpty()) {
            feedbackText.setError(getString(R.string.feedback_empty_error));
            return;
        }
        // ACTION_SENDTO with a mailto: URI resolves to apps that handle mailto links; the
        // recipient is the feedback_email string.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, feedback);
        startActivity(emailIntent);
        // Closing right after the hand-off means returning from the e-mail app doesn't land back
        // on the form.
        finish();
    }
}
