/*
 * Click handler that opens the result screen's filter dialog through showFilterDialog and keeps
 * only a reference to that screen.
 */
package com.welderel;

import android.view.View;

class FlightSearchFilterClickListener implements View.OnClickListener {
    final FlightSearchResultActivity activity;

    FlightSearchFilterClickListener(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showFilterDialog();
    }
}
