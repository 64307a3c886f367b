/*
 * Click handler that builds a new hotel booking intent, tags it with the session id "S_O" through
 * ScreenDialogHelper, starts it, and uses static_anim for both enter and exit.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

import com.welderel.hotelbooking.HotelBookingIntents;

class StartActivityOldWMHotelListener implements View.OnClickListener {

	final StartActivityOldWM activity;
	
	StartActivityOldWMHotelListener(StartActivityOldWM activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent hotelBookingIntent = HotelBookingIntents.newBookingIntent(activity.getActivity());
		ScreenDialogHelper.putSessionId(hotelBookingIntent, "S_O");
		activity.startActivity(hotelBookingIntent);
		activity.getBaseActivity().overridePendingTransition(R.anim.static_anim, R.anim.static_anim);
		
	}
	
}
