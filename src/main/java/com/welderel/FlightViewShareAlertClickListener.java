/*
 * On tap, marks the flight's alert as shown and dismisses the alert popup if one is open. It then
 * opens the flight's item details with the share flag set and logs a tracking event.
 */
package com.welderel;

import android.view.View;

import com.welderel.utils.MiscNotificationsManager;

class FlightViewShareAlertClickListener implements View.OnClickListener {
	
	final FlightViewActivity activity;
	
	FlightViewShareAlertClickListener(FlightViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        // Only an open popup triggers the marking and the dismiss. The item details open in every
        // case.
        if (activity.popupWindow != null) {
        	MiscNotificationsManager.getInstance().markFlightAlertShown(activity.flight);
        	activity.popupWindow.dismiss();
        }
        MiscNotificationsManager.getInstance().openItemDetails(activity.getBaseActivity(), activity.flight, true);
        activity.getDelegate().trackScreen(activity.getLocalApp(), "ShareTrip Flight Alert");
	}

}
