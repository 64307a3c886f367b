/*
 * Shows a long toast with the status-updated string, using the activity's base context.
 */
package com.welderel;

import android.widget.Toast;

class StatusUpdatedToastRunnable implements Runnable {
	StatusUpdatedToastRunnable(final LinkedInActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Toast.makeText(activity.getBaseContext(), activity.getString(R.string.status_updated), Toast.LENGTH_LONG).show();
	}

	final LinkedInActivity activity;
}
