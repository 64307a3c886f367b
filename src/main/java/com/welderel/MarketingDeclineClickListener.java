/*
 * Decline button handler: ends the confirmation activity through finishWithConsent(false), the
 * counterpart of the accept handler.
 */
package com.welderel;

import android.view.View;

class MarketingDeclineClickListener implements View.OnClickListener {
	MarketingDeclineClickListener(final MarketingMessagesConfirmationActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finishWithConsent(false);
	}

	final MarketingMessagesConfirmationActivity activity;
}
