/*
 * Handles a click on the exit dialog: for any button pressed, it finishes the hotel details
 * activity and then calls its openBooking.
 */
package com.welderel.hotelbooking;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final HotelDetailsActivity activity;

    ExitDialogClickListener(HotelDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.finish();
        activity.openBooking();
    }
}
