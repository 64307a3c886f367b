/*
 * When the share dialog is cancelled, cancels the activity's pending share if there is one; with
 * none pending the cancel does nothing.
 */
package com.welderel;

import android.content.DialogInterface;

/**
 * Cancel listener for the share trip dialog
 */
class ShareTripCancelListener implements DialogInterface.OnCancelListener {
	ShareTripCancelListener(final NewShareTripActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.pendingShare != null) {
			activity.pendingShare.cancel();
		}
	}

	final NewShareTripActivity activity;
}
