/*
 * Sets the guest count from a picker dialog choice, shows the option text, syncs the plus and
 * minus buttons and dismisses the dialog.
 */
package com.welderel.hotelbooking;

import android.content.DialogInterface;

import com.welderel.R;

class GuestsPickerListener implements DialogInterface.OnClickListener {

    final String[] options;
    final HotelBookingActivity activity;

    GuestsPickerListener(HotelBookingActivity activity, String[] options){
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positions start at zero, so the first option (which = 0) means one guest. The options
        // array must line up with guest counts in this order.
        activity.mNumOfGuests = which + 1;
        String optionText = options[which];
        activity.mGuestsField.setText(optionText);
        // The plus and minus buttons follow the picked count, within 1 to 4 as GuestCountClickListener keeps it.
        activity.findViewById(R.id.btn_guest_plus).setEnabled(activity.mNumOfGuests < 4);
        activity.findViewById(R.id.btn_guest_minus).setEnabled(activity.mNumOfGuests > 1);
        dialog.dismiss();
    }
}
