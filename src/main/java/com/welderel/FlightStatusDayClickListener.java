/*
 * Click handler that opens the day picker through showDayPicker on the flight-status screen and
 * keeps no other state.
 */
package com.welderel;

import android.view.View;

class FlightStatusDayClickListener implements View.OnClickListener {
    final FlightStatusActivity activity;

    FlightStatusDayClickListener(FlightStatusActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.showDayPicker();
    }
}
