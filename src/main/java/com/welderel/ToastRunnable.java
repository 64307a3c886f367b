/*
 * Re-enables the buy button and, when a message is given, shows it as a long toast; a null message
 * only re-enables the button.
 */
package com.welderel;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final BillingActivity activity;
	final String message;

	ToastRunnable(BillingActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		activity.buyButton.setEnabled(true);
		if (message != null) {
			Toast.makeText(activity.getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}
}
