/*
 * Receives the arrival airport picked by the search screen's lookup; a null result is ignored and
 * onToggle does nothing.
 */
package com.welderel;

import com.welderel.base.ResultCallback;
import com.welderel.flightsearch.Airport;

class ToAirportCallback implements ResultCallback<Airport> {
    final FlightSearchActivity activity;

    ToAirportCallback(FlightSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Airport airport) {
        if (airport != null) {
            this.activity.dismissKeyboard();
            // Putting the caret at offset 0 brings the beginning of the filled-in text into view.
            this.activity.toInput.setSelection(0, 0);
            this.activity.toAirport = airport;
        }
    }

    @Override
    public void onToggle(boolean fromCurrLoc) {
    }
}
