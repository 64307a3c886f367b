/*
 * Click listener for sharing from a flight alert: when a share popup exists it marks the alert
 * shown and dismisses the popup, then always opens the flight's details and records analytics.
 */
package com.welderel.ui.fragments.flight;

import android.view.View;

import com.welderel.utils.MiscNotificationsManager;

class FlightViewShareAlertListener implements View.OnClickListener {
	final FlightViewFragment fragment;

	FlightViewShareAlertListener(final FlightViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.sharePopup != null) {
			MiscNotificationsManager.getInstance().markFlightAlertShown(fragment.flight);
			fragment.sharePopup.dismiss();
		}
		MiscNotificationsManager.getInstance().openItemDetails(fragment.getActivity(), fragment.flight, true);
		fragment.recordAnalytic("ShareTrip Flight Alert");
	}
}
