/*
 * Opens the terms and conditions URL from AppConstants in whichever app handles ACTION_VIEW for
 * it, then logs a tracking event.
 */
package com.welderel.carbooking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galletix.utils.AppConstants;

class TermsClickListener implements View.OnClickListener {
    final CarBookingReservationActivity activity;

    TermsClickListener(CarBookingReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse(AppConstants.getInstance().getTermsAndConditionsUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app can view the URI, startActivity throws ActivityNotFoundException and
        // the event is not logged.
        activity.startActivity(intent);
        activity.trackEvent("booking_engine_terms_and_conditions");
    }
}
