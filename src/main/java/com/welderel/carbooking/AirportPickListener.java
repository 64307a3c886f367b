/*
 * Handles a pick from an airport list dialog for the car search screen: it closes the dialog,
 * stores the chosen Airport on the activity, writes its UI text into the matching input, and logs
 * a tracking event.
 */
package com.welderel.carbooking;

import android.content.DialogInterface;

import com.welderel.flightsearch.Airport;
import com.welderel.ui.ItemPickListener;

class AirportPickListener implements ItemPickListener {
    final CarSearchActivity activity;
    final boolean checkIn;

    AirportPickListener(CarSearchActivity activity, boolean checkIn) {
        this.activity = activity;
        this.checkIn = checkIn;
    }

    @Override
    public void onItemPicked(DialogInterface dialog, int which, Object item) {
        dialog.dismiss();

        if (item != null) {
            Airport airport = (Airport) item;
            if (airport != null) {
                // With checkIn true the airport fills both pick-up and drop-off; with false only
                // drop-off is set.
                if (checkIn) {
                    activity.pickUpAirport = airport;
                    activity.pickUpInput.setText(activity.pickUpAirport.getUiRepresentation());
                }
                activity.dropOffAirport = airport;
                activity.dropOffInput.setText(activity.dropOffAirport.getUiRepresentation());
            }

            activity.trackEvent("ChooseTripAirport");
        }
    }
}
