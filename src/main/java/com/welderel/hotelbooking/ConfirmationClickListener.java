package com.welderel.hotelbooking;

import android.view.View;

class ConfirmationClickListener implements View.OnClickListener {

    final HotelBookingConfirmationActivity activity;

    ConfirmationClickListener(HotelBookingConfirmationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Delegates to the static launch with the held activity; the clicked view is not
        // used.
        HotelBookingConfirmationActivity.launch(activity);
    }
}
