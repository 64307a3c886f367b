/*
 * Clears the departure field and its chosen airport on any touch event, but only while both an
 * airport and non-empty text are set.
 */
package com.welderel;

import android.view.MotionEvent;
import android.view.View;

class ClearFromAirportTouchListener implements View.OnTouchListener {
    final FlightSearchActivity activity;

    ClearFromAirportTouchListener(FlightSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(this.activity.fromAirport == null || this.activity.fromInput.getText().toString().equals(""))) {
            this.activity.fromInput.setText("");
            this.activity.fromAirport = null;
        }
        // Returning false leaves the event unconsumed, so the field still handles the touch
        // normally.
        return false;
    }
}
