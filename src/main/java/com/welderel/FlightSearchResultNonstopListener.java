/*
 * Handles a choice in the nonstop dialog, where index 0 turns nonstop on and any other index turns
 * it off. The dialog is always dismissed. Only when the network check passes does it store the
 * choice, refresh the summary and request flights again with the current airports and date.
 */
package com.welderel;

import android.content.DialogInterface;

import com.welderel.utils.NetworkUtils;

class FlightSearchResultNonstopListener implements DialogInterface.OnClickListener {
    final FlightSearchResultActivity activity;

    FlightSearchResultNonstopListener(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (NetworkUtils.checkNetworkShortToast()) {
            activity.nonstop = which == 0;

            activity.updateSummary();

            activity.requestFlights(activity.fromAirport, activity.toAirport, activity.date, activity.nonstop);
        }
    }
}
