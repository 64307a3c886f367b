package com.welderel.hotelbooking;

import android.content.DialogInterface;

class GuestsPickerListener implements DialogInterface.OnClickListener {

    final String[] options;
    final HotelBookingActivity activity;

    GuestsPickerListener(HotelBookingActivity activity, String[] options){
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is zero-based, so the first option means one guest; it also indexes options
        // directly.
        activity.mNumOfGuests = which + 1;
        String optionText = options[which];
        activity.mGuestsField.setText(optionText);
        dialog.dismiss();
    }
}
