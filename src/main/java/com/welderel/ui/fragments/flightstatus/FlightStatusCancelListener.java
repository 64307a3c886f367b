/*
 * Handles cancelling the flight-status dialog: it detaches the results fragment's service listener
 * if a service exists and calls navigateBack. On phones it also presses back on the activity.
 */
package com.welderel.ui.fragments.flightstatus;

import android.content.DialogInterface;

class FlightStatusCancelListener implements DialogInterface.OnCancelListener {

    final FlightStatusResultsFragment fragment;

    FlightStatusCancelListener(FlightStatusResultsFragment resultFragment) {
        fragment = resultFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (fragment.flightStatusService != null) {
            fragment.flightStatusService.detachListener();
        }
        fragment.navigateBack();
        if (!fragment.isTabletDevice()) {
            fragment.getActivity().onBackPressed();
        }
    }
}
