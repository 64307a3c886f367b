package com.welderel.hotelbooking;

import android.content.DialogInterface;

class DateDialogCancelListener implements DialogInterface.OnCancelListener {

    final HotelBookingActivity activity;

    DateDialogCancelListener(HotelBookingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling restores both dates from pendingCheckIn and pendingCheckOut and rewrites both
        // labels.
        activity.checkInDate = activity.pendingCheckIn;
        activity.checkOutDate = activity.pendingCheckOut;
        activity.checkInView.setText(activity.dateFormatter.format(activity.checkInDate));
        activity.checkOutView.setText(activity.dateFormatter.format(activity.checkOutDate));
    }
}
