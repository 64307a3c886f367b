/*
 * Moves from the details screen to CarBookingReservationActivity, hands over the activity's
 * bookingData under the "car" extra, and logs a tracking event.
 */
package com.welderel.carbooking;

import android.content.Intent;
import android.view.View;

class DetailsContinueClickListener implements View.OnClickListener {
    final CarBookingDetailsActivity activity;

    DetailsContinueClickListener(CarBookingDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CarBookingReservationActivity.class);
        intent.putExtra("car", activity.bookingData);
        activity.startActivity(intent);

        activity.trackEvent("CarBookingReservation");
    }
}
