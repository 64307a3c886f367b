/*
 * Shows a long toast of the error header string, a colon and the message; with header "Error" and
 * message "timeout" it reads "Error: timeout".
 */
package com.welderel;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable {
	ErrorToastRunnable(final LinkedInProfileActivity activity, final String message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		Toast.makeText(activity.getBaseContext(), activity.getString(R.string.error_msg_header) + ": " + message,
				Toast.LENGTH_LONG).show();
	}

	final LinkedInProfileActivity activity;
	final String message;
}
