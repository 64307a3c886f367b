package com.welderel;

import com.welderel.ui.DismissListener;
import com.welderel.utils.MiscNotificationsManager;

/**
 * On dismiss, records the activity's current flight alert as shown.
 */
class FlightViewDismissCallback implements DismissListener {

	final FlightViewActivity activity;

	FlightViewDismissCallback(FlightViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		MiscNotificationsManager.getInstance().markFlightAlertShown(activity.flight);
	}

}
