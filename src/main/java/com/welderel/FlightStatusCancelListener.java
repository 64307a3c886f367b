/*
 * When the progress dialog is cancelled, stops the fragment's status loader from reporting back by
 * detaching its listener, if a loader exists, and then closes the fragment.
 */
package com.welderel;

import android.content.DialogInterface;

import com.welderel.flightstatus.FlightStatusLoader;

class FlightStatusCancelListener implements DialogInterface.OnCancelListener {

	final FlightStatusResultActivity activity;

	FlightStatusCancelListener(FlightStatusResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface di) {
		FlightStatusLoader loader = activity.statusFetcher;
		if (loader != null) loader.detachListener();
		activity.finishFragment();
	}

}
