/*
 * Forwards a click on the hotel details back control to the activity's onBackPressed, so it acts
 * like the system back key.
 */
package com.welderel.hotelbooking;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    final HotelDetailsActivity activity;

    BackButtonListener(HotelDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
