package com.welderel.hotelbooking;

class ResetStateRunnable implements Runnable {

    final HotelDetailsActivity activity;

    ResetStateRunnable(HotelDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is cleared first, so the answer to the details request is read as details. The
        // action bar stays the one onCreate set up, which holds the hotel's title.
        activity.hasSearchParams = false;
        activity.startBookingRequest();
    }
}
