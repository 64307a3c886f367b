/*
 * Mirrors a flip of the arrival flipper onto a flight card. onFlipBegin fills the page coming in
 * and onFlipEnd fills the card's own time view, both from newData, so both show the same arrival
 * time once the flip ends.
 */
package com.welderel.ui.cards.card;

import android.view.View;

import com.welderel.FlipUpdateListener;
import com.welderel.R;

/**
 * Arrival-time flipper: fills the flipped-in page, then the time view, with the new arrival time
 * and status colour.
 */
class FlightItemCardTimeUpdater implements FlipUpdateListener {
	final FlightItemCard card;
	final FlightCardItem oldData;
	final View timeView;
	final FlightCardItem newData;

	FlightItemCardTimeUpdater(FlightItemCard card, FlightCardItem oldData, View timeView, FlightCardItem newData) {
		this.card = card;
		this.oldData = oldData;
		this.timeView = timeView;
		this.newData = newData;
	}

	/**
	 * The time view and the am/pm view both take the arrival status colour, and the card's
	 * use24HourFormat flag is passed to each colour call.
	 */
	private void bind(View view) {
		card.itemBaseHelper.setStatusColor(card.use24HourFormat, view, R.id.next_item_location_time_time, newData.itinerary.getArrivalStatus());
		card.itemBaseHelper.setArrivalTimeText(view, newData.itinerary);
		card.itemBaseHelper.setStatusColor(card.use24HourFormat, view, R.id.next_item_location_time_ampm, newData.itinerary.getArrivalStatus());
		card.itemBaseHelper.setArrivalAmPmText(view, newData.itinerary);
	}

	@Override
	public void onFlipBegin() {
		bind(card.arrivalFlipper.getNextView());
	}

	@Override
	public void onFlipEnd() {
		bind(timeView);
	}
}
