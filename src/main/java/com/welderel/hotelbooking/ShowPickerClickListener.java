/*
 * Opens the activity's location auto-complete dialog on each click of the view it is attached to.
 */
package com.welderel.hotelbooking;

import android.view.View;

class ShowPickerClickListener implements View.OnClickListener {

    final HotelBookingActivity activity;

    ShowPickerClickListener(HotelBookingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.locationAutoCompleteDropDialog.show();
    }
}
