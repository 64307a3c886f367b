/*
 * Cancel button on the marketing confirmation screen: it records an opt-out and moves on to the
 * home screen.
 */
package com.welderel.ui.fragments.welcome;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MarketingMessagesConfirmationFragment fragment;

    CancelClickListener(MarketingMessagesConfirmationFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        this.fragment.finishConfirmation(false);
    }
}
