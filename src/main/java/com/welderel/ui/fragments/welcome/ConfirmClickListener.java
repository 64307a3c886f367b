/*
 * Enable button on the marketing confirmation screen: it records an opt-in and moves on to the
 * home screen.
 */
package com.welderel.ui.fragments.welcome;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final MarketingMessagesConfirmationFragment fragment;

    ConfirmClickListener(MarketingMessagesConfirmationFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        this.fragment.finishConfirmation(true);
    }
}
