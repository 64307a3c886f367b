/*
 * Finishes the results activity when the dialog it is set on is cancelled, for example by the back
 * key.
 */
package com.welderel.carbooking;

import android.content.DialogInterface;

class ResultsCancelListener implements DialogInterface.OnCancelListener {
    final CarResultsActivity activity;

    ResultsCancelListener(CarResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
