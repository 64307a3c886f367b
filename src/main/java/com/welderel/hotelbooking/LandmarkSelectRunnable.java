/*
 * Applies a chosen landmark to the results list. The adapter receives it first and is then
 * notified, so the visible rows rebind against the new landmark.
 */
package com.welderel.hotelbooking;

import com.galletix.schemas.itinerary.Landmark;

class LandmarkSelectRunnable implements Runnable {

    final HotelResultsActivity activity;
    final Landmark landmark;

    LandmarkSelectRunnable(HotelResultsActivity activity, Landmark landmark) {
        super();
        this.activity = activity;
        this.landmark = landmark;
    }

    @Override
    public void run() {
        activity.adapter.setLandmark(landmark);
        activity.adapter.notifyDataSetChanged();
    }
}
