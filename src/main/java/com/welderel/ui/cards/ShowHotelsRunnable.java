/*
 * Posted to the UI thread by onResponseReceived. At run time it checks the card's activity
 * reference again and, if the activity is still live, passes the response to showHotels.
 */
package com.welderel.ui.cards;

import android.app.Activity;

import com.welderel.utils.json.networkobj.MissingAccommodationResponse;

class ShowHotelsRunnable implements Runnable {
    final MissingAccommodationsCard card;
    final MissingAccommodationResponse response;

    ShowHotelsRunnable(MissingAccommodationsCard card, MissingAccommodationResponse response) {
        this.card = card;
        this.response = response;
    }

    @Override
    public void run() {
        Activity activity = card.homeActivityRef.get();
        // The activity can be collected between posting and running, so the reference is read
        // again here.
        if (activity != null) {
            card.showHotels(activity, response);
        }
    }
}
