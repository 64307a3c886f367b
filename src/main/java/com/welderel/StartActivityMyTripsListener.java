/*
 * My Trips button handler that tracks the click, then opens the trip activity class chosen by
 * ActivityResolver with a "my_trip_tab" argument naming the upcoming tab.
 */
package com.welderel;

import android.os.Bundle;
import android.view.View;

import com.welderel.utils.ActivityResolver;

class StartActivityMyTripsListener implements View.OnClickListener {

	final StartActivityBase activity;
	
	StartActivityMyTripsListener(StartActivityBase activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.getDelegate().trackScreen(activity.getLocalApp(), "Button MyTrips");
		Bundle args = new Bundle();
		// Tablets pass a different upcoming-tab label string than phones.
		args.putString("my_trip_tab", activity.isTablet()?activity.getString(R.string.my_trips_upcoming_ab_tablet):activity.getString(R.string.my_trips_upcoming_tab_name));
		activity.getBaseActivity().openFragment(ActivityResolver.getTripActivityClass(AppContext.getContext()), args);
	}

}
