package com.welderel;

import android.view.View;

/**
 * Click listener for the Previous button of the flight search details
 */
class PreviousFlightClickListener implements View.OnClickListener {
	PreviousFlightClickListener(final FlightSearchDetailsActivity activity, final View contentView) {
		this.activity = activity;
		this.contentView = contentView;
	}

	@Override
	public void onClick(View view) {
		activity.showPreviousFlight(contentView);
	}

	final FlightSearchDetailsActivity activity;
	final View contentView;
}
