/*
 * Runnable that makes the flight-status screen's sideShadow view visible and changes nothing else.
 */
package com.welderel;

import android.view.View;

class FlightStatusShowProgressRunnable implements Runnable {
    final FlightStatusActivity activity;

    FlightStatusShowProgressRunnable(FlightStatusActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.sideShadow.setVisibility(View.VISIBLE);
    }
}
