/*
 * Forwards a button click in the filter dialog to CarFilterDialogActivity.deselectAll; the
 * listener keeps no state of its own.
 */
package com.welderel.carbooking;

import android.view.View;

class DeselectAllClickListener implements View.OnClickListener {
    final CarFilterDialogActivity activity;

    DeselectAllClickListener(CarFilterDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deselectAll();
    }
}
