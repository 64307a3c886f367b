package com.welderel.hotelbooking;

class ResetStateRunnable implements Runnable {

    final HotelDetailsActivity activity;

    ResetStateRunnable(HotelDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is cleared first, so the action bar and refresh animation are set up after it
        // changes.
        activity.hasSearchParams = false;
        activity.setupActionBar();
        activity.buildBookingUrl();
    }
}
