/*
 * Popup dismiss callback that marks the fragment's flight alert as shown through the shared
 * notifications manager, reading the flight at dismissal time.
 */
package com.welderel.ui.fragments.flight;

import com.welderel.ui.PopupDismissListener;
import com.welderel.utils.MiscNotificationsManager;

class FlightViewAlertCancelListener implements PopupDismissListener {
	final FlightViewFragment fragment;

	FlightViewAlertCancelListener(FlightViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismissed() {
		MiscNotificationsManager.getInstance().markFlightAlertShown(fragment.flight);
	}
}
