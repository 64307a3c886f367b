package com.welderel;

import android.view.View;

/**
 * The start screen's feedback button sends the feedback email.
 */
class FeedbackClickListener implements View.OnClickListener {

    final StartActivity activity;

    FeedbackClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendFeedbackEmail();
    }
}
