/*
 * Posted to the UI thread by reloadOnUiThread, and reloads upcoming trips only while the fragment
 * is still attached to an activity.
 */
package com.welderel.ui.fragments.itinerary;

import android.support.v4.app.FragmentActivity;

class LoadTripsRunnable implements Runnable {
	final TripRootFragment fragment;

	LoadTripsRunnable(TripRootFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		FragmentActivity activity = fragment.getActivity();
		if (activity != null) {
			fragment.loadTrips(activity);
		}
	}
}
