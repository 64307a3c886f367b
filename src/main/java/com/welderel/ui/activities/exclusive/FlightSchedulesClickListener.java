/*
 * Opens the flight schedules screen. A click records a tracking event built as "Button" plus the
 * target's simple class name, then starts that activity from the held home activity.
 */
package com.welderel.ui.activities.exclusive;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;

class FlightSchedulesClickListener implements View.OnClickListener {
    final HomeNavigationRootActivity activity;

    FlightSchedulesClickListener(HomeNavigationRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For this target, the event name is "ButtonFlightSchedulesRootActivity".
        activity.trackScreen("Button" + FlightSchedulesRootActivity.class.getSimpleName());
        Intent intent = new Intent(activity, FlightSchedulesRootActivity.class);
        activity.startActivity(intent);
    }
}
