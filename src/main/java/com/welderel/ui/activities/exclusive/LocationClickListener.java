/*
 * Asks for coarse location permission from the home screen. It first reports a show event for the
 * location element, then requests the permission with code 12321 and the home activity as
 * listener.
 */
package com.welderel.ui.activities.exclusive;

import android.Manifest;
import android.view.View;

import com.galletix.reporting.ReportingConstants;

class LocationClickListener implements View.OnClickListener {
    final HomeNavigationRootActivity activity;

    LocationClickListener(HomeNavigationRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reportEvent(
                ReportingConstants.events.show.toString(),
                ReportingConstants.modules.homeScreen.toString(),
                ReportingConstants.views.homeScreen.toString(),
                null,
                "location");
        // The activity itself receives the grant or denial callbacks.
        activity.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 12321, activity);
    }
}
