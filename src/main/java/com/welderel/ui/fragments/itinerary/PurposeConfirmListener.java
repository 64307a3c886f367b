/*
 * Sends the trip purpose picked in a dialog. It builds an update request for the fragment's
 * current trip, takes the purpose from the index that PurposeSelectListener stored, and sends the
 * request to the trip path under the current environment's API base URL. Then it dismisses the
 * dialog.
 */
package com.welderel.ui.fragments.itinerary;

import android.content.DialogInterface;

import com.galletix.utils.AppConstants;
import com.welderel.rest.OffChannelRequest;

class PurposeConfirmListener implements DialogInterface.OnClickListener {

    final DailyPlanRootFragment fragment;

    PurposeConfirmListener(DailyPlanRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        OffChannelRequest setTripPurposeRequest = new OffChannelRequest();
        setTripPurposeRequest.query.tripId = fragment.trip.getId();
        // E.g. index 0 sends BUSINESS, and any other value, such as 1, sends LEISURE.
        if (fragment.tripTypeIndex == 0) { //BUSINESS
            setTripPurposeRequest.update.purpose = "BUSINESS";
        } else { //LEISURE
            setTripPurposeRequest.update.purpose = "LEISURE";
        }
        String tripUrl = AppConstants.getCurrentEnvironment().getApiBaseUrl() + "trip";
        fragment.sendOffChannelRequest(setTripPurposeRequest, tripUrl);
        dialogInterface.dismiss();
    }

}
