/*
 * Holds a fetched HotelDetailsResponse as a Runnable; when it runs, it passes that response to
 * populateDetails on the stored details activity.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelDetailsResponse;

class HotelDetailsUpdateTask implements Runnable {
    final HotelDetailsActivity activity;
    final HotelDetailsResponse result;

    HotelDetailsUpdateTask(HotelDetailsActivity activity, HotelDetailsResponse result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.populateDetails(result);
    }
}
