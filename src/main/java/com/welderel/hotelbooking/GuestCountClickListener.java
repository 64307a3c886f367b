/*
 * Steps the guest count up or down with the plus or minus button, shows the new count, and enables
 * each button only while a further step stays within 1 to 4.
 */
package com.welderel.hotelbooking;

import android.view.View;

class GuestCountClickListener implements View.OnClickListener {

    final HotelBookingActivity activity;
    final View plusButton;
    final View minusButton;

    GuestCountClickListener(HotelBookingActivity activity, View plusButton, View minusButton){
        this.activity = activity;
        this.plusButton = plusButton;
        this.minusButton = minusButton;
    }

    @Override
    public void onClick(View v) {
        if (v == plusButton){
            activity.mNumOfGuests++;
        } else if (v == minusButton){
            activity.mNumOfGuests--;
        }
        // At 4 plus turns off and at 1 minus turns off. This keeps later clicks inside the range.
        plusButton.setEnabled(activity.mNumOfGuests < 4);
        minusButton.setEnabled(activity.mNumOfGuests > 1);
        activity.mGuestsField.setText(Integer.toString(activity.mNumOfGuests));
    }
}
