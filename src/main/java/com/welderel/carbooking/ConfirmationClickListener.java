/*
 * Sends a click on the confirmation screen back to the car search through
 * CarBookingConfirmationActivity.openCarSearch, passing this activity as its argument.
 */
package com.welderel.carbooking;

import android.view.View;

class ConfirmationClickListener implements View.OnClickListener {
    final CarBookingConfirmationActivity activity;

    ConfirmationClickListener(CarBookingConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CarBookingConfirmationActivity.openCarSearch(activity);
    }
}
