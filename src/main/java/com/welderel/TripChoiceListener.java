package com.welderel;

import android.content.DialogInterface;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.ui.ItinariesListAdapter;
import com.welderel.ui.ItineraryListItem;

/**
 * Shows the trip picked in ShareTripActivity's trip chooser and closes the chooser.
 */
class TripChoiceListener implements DialogInterface.OnClickListener {
	final ShareTripActivity activity;
	final ItinariesListAdapter adapter;

	TripChoiceListener(ShareTripActivity activity, ItinariesListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String id = ((ItineraryListItem) adapter.getItem(which)).getItemId();
		for (Itinerary trip : TripUtils.getTrips()) {
			if (id != null && id.equals(trip.getInfo().getId())) {
				activity.showTrip(trip);
				break;
			}
		}
		dialog.dismiss();
	}
}
