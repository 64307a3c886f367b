/*
 * Click handler that reports the click, then starts FlightSchedulesRootActivity from the base
 * activity.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;

class StartActivityOldWMFlightSchedulesListener implements View.OnClickListener {

	final StartActivityOldWM activity;
	
	StartActivityOldWMFlightSchedulesListener(StartActivityOldWM activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    	// The report key joins "Button" with the simple class name, giving
    	// ButtonFlightSchedulesRootActivity.
    	activity.callReport("Button" + FlightSchedulesRootActivity.class.getSimpleName());
    	Intent intent = new Intent(activity.getBaseActivity(), FlightSchedulesRootActivity.class);
		activity.getBaseActivity().startActivity(intent);

	}

}
