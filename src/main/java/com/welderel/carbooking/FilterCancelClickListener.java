package com.welderel.carbooking;

import android.view.View;

class FilterCancelClickListener implements View.OnClickListener {
    final CarFilterDialogActivity activity;

    FilterCancelClickListener(CarFilterDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click runs the activity's selectAll and nothing else.
        activity.selectAll();
    }
}
