/*
 * Handles a pick in the trip chooser. Matches the picked row's title against each stored trip's
 * id, shows the first match, then closes the dialog.
 */
package com.welderel;

import android.content.DialogInterface;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.ui.TripsListAdapter;

/**
 * Shows the trip picked in ShareTripActivity's trip chooser and closes the chooser.
 */
class TripChoiceListener implements DialogInterface.OnClickListener {
	final ShareTripActivity activity;
	final TripsListAdapter adapter;

	TripChoiceListener(ShareTripActivity activity, TripsListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String id = adapter.getTrip(which).getTitle();
		for (Itinerary trip : TripRepository.getTrips()) {
			// A null title matches nothing, so no trip is shown.
			if (id != null && id.equals(trip.getId())) {
				activity.showTrip(trip);
				break;
			}
		}
		// The dialog closes even when no trip matched.
		dialog.dismiss();
	}
}
