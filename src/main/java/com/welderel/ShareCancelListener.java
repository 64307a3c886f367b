package com.welderel;

import android.content.DialogInterface;

/**
 * Cancelling the share progress dialog cancels the request in flight, so the user can share again.
 */
class ShareCancelListener implements DialogInterface.OnCancelListener {
	final ShareTripActivity activity;

	ShareCancelListener(ShareTripActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		final ShareRequestListener task = activity.currentTask;
		if (task != null) {
			task.cancel();
			activity.currentTask = null;
		}
	}
}
