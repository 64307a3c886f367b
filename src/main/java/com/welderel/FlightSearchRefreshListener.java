package com.welderel;

import android.view.View;

/**
 * Click handler that only opens the activity's filter dialog.
 */
class FlightSearchRefreshListener implements View.OnClickListener {
    final FlightSearchResultActivity activity;

    FlightSearchRefreshListener(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showFilterDialog();
    }
}
