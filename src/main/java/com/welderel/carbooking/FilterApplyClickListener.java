/*
 * Forwards a button click in the filter dialog to CarFilterDialogActivity.returnSelection; the
 * listener keeps no state of its own.
 */
package com.welderel.carbooking;

import android.view.View;

class FilterApplyClickListener implements View.OnClickListener {
    final CarFilterDialogActivity activity;

    FilterApplyClickListener(CarFilterDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnSelection();
    }
}
