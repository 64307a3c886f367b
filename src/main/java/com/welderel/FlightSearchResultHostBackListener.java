/*
 * Click handler that calls onBackPressed on the base activity returned by the result screen's
 * getBaseActivity, leaving that screen.
 */
package com.welderel;

import android.view.View;

class FlightSearchResultHostBackListener implements View.OnClickListener {
    final FlightSearchResultActivity activity;

    FlightSearchResultHostBackListener(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.getBaseActivity().onBackPressed();
    }
}
