/*
 * Stores the clicked view as the activity's search button, asks for coarse location permission
 * with the activity as callback, and reports a location show event.
 */
package com.welderel.hotelbooking;

import android.Manifest;
import android.view.View;

import com.galletix.reporting.ReportingConstants;

class LocationPermissionClickListener implements View.OnClickListener {

    final HotelBookingActivity activity;

    LocationPermissionClickListener(HotelBookingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchButton = v;
        activity.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 12321, activity);
        // The event is reported on every click, whatever the outcome of the permission request.
        activity.reportEvent(ReportingConstants.events.show.toString(), ReportingConstants.modules.hotelBooking.toString(),
                ReportingConstants.views.hotelSearchScreen.toString(), null, "location");
    }
}
