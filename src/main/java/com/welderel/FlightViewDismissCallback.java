/*
 * When the flight alert popup is dismissed, records through MiscNotificationsManager that the
 * alert for the screen's flight has been shown.
 */
package com.welderel;

import com.welderel.ui.PopupDismissListener;
import com.welderel.utils.MiscNotificationsManager;

class FlightViewDismissCallback implements PopupDismissListener {

	final FlightViewActivity activity;

	FlightViewDismissCallback(FlightViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissed() {
		MiscNotificationsManager.getInstance().markFlightAlertShown(activity.flight);
	}

}
