/*
 * Touch handler for the airline autocomplete field. When an airline is chosen and the field has
 * text, any touch clears both so a new name can be typed. The view must be an AutoCompleteTextView
 * because it is cast.
 */
package com.welderel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

class FlightStatusAirlineTouchListener implements View.OnTouchListener {
    final FlightStatusActivity activity;

    FlightStatusAirlineTouchListener(FlightStatusActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // reset selected airline if changing name
        if (activity.selectedAirline != null && !((AutoCompleteTextView) view).getText().toString().equals("")) {
            ((AutoCompleteTextView) view).setText("");
            activity.selectedAirline = null;
        }
        // Returning false leaves the event unconsumed, so the field's own touch handling still
        // runs.
        return false;
    }
}
