/*
 * Rebinds the fragment's adapter to its current pastTrips list, then notifies it, because
 * replaceItems redraws nothing itself.
 */
package com.welderel.ui.fragments.itinerary;

class RefreshTripsRunnable implements Runnable {

	final TripRootFragment fragment;

	RefreshTripsRunnable(TripRootFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.pastTripsAdapter.replaceItems(fragment.pastTrips);
		fragment.pastTripsAdapter.notifyDataSetChanged();
	}
}
