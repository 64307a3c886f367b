/*
 * Touch handler for the destination input that drops an already chosen destination airport and its
 * text, so editing starts from an empty field.
 */
package com.welderel;

import android.view.MotionEvent;
import android.view.View;

class FlightSearchFieldTouchListener implements View.OnTouchListener {
    final FlightSearchActivity activity;

    FlightSearchFieldTouchListener(FlightSearchActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // reset selected airport if changing name
        if (activity.toAirport != null && !activity.toInput.getText().toString().equals("")) {
            activity.toInput.setText("");
            activity.toAirport = null;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
