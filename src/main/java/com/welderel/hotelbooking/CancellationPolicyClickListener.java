/*
 * Shows the policy text given at construction in an alert dialog with the cancellation-policy
 * title and an OK button.
 */
package com.welderel.hotelbooking;

import android.view.View;

import com.welderel.R;
import com.welderel.ViewHelper;

class CancellationPolicyClickListener implements View.OnClickListener {

    final HotelBookingReservationActivity activity;
    final String policyText;

    CancellationPolicyClickListener(HotelBookingReservationActivity activity, String policyText){
        this.activity = activity;
        this.policyText = policyText;
    }

    @Override
    public void onClick(View view) {
        // The screen view is recorded before the dialog opens, once for each click.
        activity.trackScreen("hotel_booking_cancellation_policy");
        ViewHelper.showAlertDialog(activity, null, activity.getString(R.string.hotel_booking_cancellation_policy), policyText, activity.getString(R.string.dialog_button_ok), true);
    }
}
