package com.welderel;

import android.view.View;

/**
 * Click listener for the Next button of the flight search details
 */
class NextFlightClickListener implements View.OnClickListener {
	NextFlightClickListener(final FlightSearchDetailsActivity activity, final View contentView) {
		this.activity = activity;
		this.contentView = contentView;
	}

	@Override
	public void onClick(View view) {
		activity.showNextFlight(contentView);
	}

	final FlightSearchDetailsActivity activity;
	final View contentView;
}
