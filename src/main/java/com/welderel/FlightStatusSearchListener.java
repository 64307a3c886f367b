/*
 * Click handler that starts a flight-status search by calling submitSearch on the screen it was
 * built with.
 */
package com.welderel;

import android.view.View;

class FlightStatusSearchListener implements View.OnClickListener {
    final FlightStatusActivity activity;

    FlightStatusSearchListener(FlightStatusActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.submitSearch();
    }
}
