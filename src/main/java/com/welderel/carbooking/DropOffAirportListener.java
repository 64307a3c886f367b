/*
 * Receives the airport resolved for the drop-off input and stores it on CarSearchActivity;
 * onToggle does nothing.
 */
package com.welderel.carbooking;

import com.welderel.base.ResultCallback;
import com.welderel.flightsearch.Airport;

class DropOffAirportListener implements ResultCallback<Airport> {
    final CarSearchActivity activity;

    DropOffAirportListener(CarSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Airport airport) {
        // Null results are ignored; otherwise the keyboard is hidden and selection 0,0 puts the
        // cursor at the start of the text.
        if (airport != null) {
            activity.hideKeyboard();
            activity.dropOffInput.setSelection(0, 0);
            activity.dropOffAirport = airport;
        }
    }

    @Override
    public void onToggle(boolean toggle) {
    }

}
