/*
 * Shows the given message as a long toast through the sign-in activity's base context, with no
 * header added.
 */
package com.welderel;

import android.widget.Toast;

class ToastMessageRunnable implements Runnable {
	ToastMessageRunnable(final LinkedInSignInActivity activity, final String message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
	}

	final LinkedInSignInActivity activity;
	final String message;
}
