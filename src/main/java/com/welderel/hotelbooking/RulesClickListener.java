/*
 * Records a rules screen view and opens the current environment's EULA URL with a view intent.
 */
package com.welderel.hotelbooking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galletix.utils.AppConstants;

class RulesClickListener implements View.OnClickListener {

    final HotelBookingReservationActivity activity;

    RulesClickListener(HotelBookingReservationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view){
        activity.trackScreen("rulesAndRestrictions");
        // The URL is read on each click, so it follows whichever environment is current at that
        // moment.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.getCurrentEnvironment().getEulaUrl()));
        activity.startActivity(i);
    }
}
