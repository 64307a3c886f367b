/*
 * Cancel listener for a HotelBookingActivity dialog; onCancel is empty, so cancelling changes no
 * state.
 */
package com.welderel.hotelbooking;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final HotelBookingActivity activity;

    DialogCancelListener(HotelBookingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
