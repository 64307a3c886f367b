/*
 * Forwards a button click in the filter dialog to CarFilterDialogActivity.selectAll; the listener
 * keeps no state of its own.
 */
package com.welderel.carbooking;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    final CarFilterDialogActivity activity;

    SelectAllClickListener(CarFilterDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectAll();
    }
}
