/*
 * Click handler that forwards every click to the reminder screen's openFlightView, whichever view
 * was clicked.
 */
package com.welderel;

import android.view.View;

class FlightReminderClickListener implements View.OnClickListener {
    final FlightReminderActivity activity;

    FlightReminderClickListener(FlightReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openFlightView();
    }
}
