package com.welderel.ui.activities.singlepane;

import android.view.View;
import android.widget.AdapterView;

/**
 * The action bar spinner: position 0 upcoming, 1 past. Choosing the other list opens the trips
 * screen on it when it has trips.
 */
class ItineraryTabSelectionListener implements AdapterView.OnItemSelectedListener {
	final ItineraryEmptyRootActivity activity;

	ItineraryTabSelectionListener(ItineraryEmptyRootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position != activity.emptyType) {
			activity.emptyType = position;
			if (position == 0) {
				activity.openItineraryIfUpcomingTrips();
			} else {
				activity.openItineraryIfPastTrips();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
