/*
 * Returns to the car search through CarBookingConfirmationActivity.openCarSearch whichever dialog
 * button is pressed, because which is never checked.
 */
package com.welderel.carbooking;

import android.content.DialogInterface;

class ReservationDialogClickListener implements DialogInterface.OnClickListener {
    final CarBookingReservationActivity activity;

    ReservationDialogClickListener(CarBookingReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CarBookingConfirmationActivity.openCarSearch(activity);
    }
}
