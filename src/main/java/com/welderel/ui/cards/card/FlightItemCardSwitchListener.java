/*
 * Keeps a flight card's departure time in step with a flip. When the departure flipper starts, its
 * incoming page is filled from the new flight data. When the flip ends, the card's own time view
 * is filled the same way, so the time left showing matches the page that was flipped in.
 */
package com.welderel.ui.cards.card;

import android.view.View;

import com.welderel.FlipUpdateListener;
import com.welderel.R;

/**
 * Departure-time flipper: fills the flipped-in page, then the time view, with the new departure
 * time and status colour.
 */
class FlightItemCardSwitchListener implements FlipUpdateListener {
	final FlightItemCard card;
	final FlightCardItem oldData;
	final View timeView;
	final FlightCardItem newData;

	FlightItemCardSwitchListener(FlightItemCard card, FlightCardItem oldData, View timeView, FlightCardItem newData) {
		this.card = card;
		this.oldData = oldData;
		this.timeView = timeView;
		this.newData = newData;
	}

	/**
	 * Each time view and am/pm view is coloured by departure status before its text is set.
	 * oldData is never read here.
	 */
	private void bind(View view) {
		card.itemBaseHelper.setStatusColor(card.use24HourFormat, view, R.id.next_item_location_time_time, newData.itinerary.getDepartureStatus());
		card.itemBaseHelper.setDepartureTimeText(view, newData.itinerary);
		card.itemBaseHelper.setStatusColor(card.use24HourFormat, view, R.id.next_item_location_time_ampm, newData.itinerary.getDepartureStatus());
		card.itemBaseHelper.setDepartureAmPmText(view, newData.itinerary);
	}

	@Override
	public void onFlipBegin() {
		bind(card.departureFlipper.getNextView());
	}

	@Override
	public void onFlipEnd() {
		bind(timeView);
	}
}
