/*
 * Accept button handler: ends the confirmation activity through finishWithConsent(true), the
 * counterpart of the decline handler.
 */
package com.welderel;

import android.view.View;

class MarketingAcceptClickListener implements View.OnClickListener {
	MarketingAcceptClickListener(final MarketingMessagesConfirmationActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finishWithConsent(true);
	}

	final MarketingMessagesConfirmationActivity activity;
}
