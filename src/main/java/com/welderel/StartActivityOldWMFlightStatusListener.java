/*
 * Flight status button handler. Gold users are sent to the flight status screen and others to the
 * billing screen. In both cases the click is reported under "Button" plus the target's simple
 * class name.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;

class StartActivityOldWMFlightStatusListener implements View.OnClickListener {

	final StartActivityOldWM activity;
	
	StartActivityOldWMFlightStatusListener(StartActivityOldWM activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.isGold()) {
			activity.callReport("Button" + FlightStatusRootActivity.class.getSimpleName());
			
			Intent intent = new Intent(activity.getActivity(), FlightStatusRootActivity.class);
			activity.startActivity(intent);
			
			// Passing 0 for both animations turns off the transition for the launch just made.
			activity.getActivity().overridePendingTransition(0, 0);
		} else {
			activity.callReport("Button" + BillingRootActivity.class.getSimpleName());
			
			Intent intent = new Intent(activity.getActivity(), BillingRootActivity.class);
			activity.startActivity(intent);
			
			// Same zero-animation override as the gold branch, applied after the billing screen is
			// started.
			activity.getActivity().overridePendingTransition(0, 0);
		}
	}

}
