/*
 * Dialog cancel handler, run when the dialog is dismissed without a choice. It hands the
 * cancellation to the results fragment's cancelRequest.
 */
package com.welderel.ui.fragments.flightschedules;

import android.content.DialogInterface;

class CancelListener
        implements DialogInterface.OnCancelListener {
    final FlightSchedulesResultsFragment fragment;

    CancelListener(FlightSchedulesResultsFragment plugin) {
        fragment = plugin;
    }

    public void onCancel(DialogInterface dialogInterface) {
        fragment.cancelRequest();
    }
}
