/*
 * Dialog cancel handler on the result screen. Cancelling the dialog calls cancelPendingRequest on
 * that screen and does nothing else.
 */
package com.welderel;

import android.content.DialogInterface;

class FlightSearchResultCancelListener implements DialogInterface.OnCancelListener {
    final FlightSearchResultActivity activity;

    FlightSearchResultCancelListener(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.cancelPendingRequest();
    }
}
