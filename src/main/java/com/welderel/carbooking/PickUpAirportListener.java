/*
 * Receives the airport resolved for the pick-up input and stores it on CarSearchActivity; onToggle
 * does nothing.
 */
package com.welderel.carbooking;

import com.welderel.base.ResultCallback;
import com.welderel.flightsearch.Airport;

class PickUpAirportListener implements ResultCallback<Airport> {
    final CarSearchActivity activity;

    PickUpAirportListener(CarSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Airport airport) {
        // A null airport keeps the previous choice; otherwise the keyboard closes and the cursor
        // moves to the start of the text.
        if (airport != null) {
            activity.hideKeyboard();
            activity.pickUpInput.setSelection(0, 0);
            activity.pickUpAirport = airport;
        }
    }

    @Override
    public void onToggle(boolean isClicked) {
    }
}
