/*
 * Forwards a click on its view to the search activity's searchFlights method and keeps no state of
 * its own.
 */
package com.welderel;

import android.view.View;

class FlightSearchButtonListener implements View.OnClickListener {
    final FlightSearchActivity activity;

    FlightSearchButtonListener(FlightSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.searchFlights();
    }
}
