/*
 * When the date dialog is cancelled, sets check-in and check-out back to the activity's requested
 * dates and rewrites both date fields with its formatter.
 */
package com.welderel.hotelbooking;

import android.content.DialogInterface;

class DateDialogCancelListener implements DialogInterface.OnCancelListener {

    final HotelBookingActivity activity;

    DateDialogCancelListener(HotelBookingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.mCheckInDate = activity.mReqCheckInDate;
        activity.mCheckOutDate = activity.mReqCheckOutDate;
        activity.mCheckInDateField.setText(activity.mDateFormatter.format(activity.mCheckInDate));
        activity.mCheckOutDateField.setText(activity.mDateFormatter.format(activity.mCheckOutDate));
    }
}
