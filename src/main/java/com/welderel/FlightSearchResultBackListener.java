/*
 * Click handler that calls onBackPressed on the activity returned by the result screen's
 * getActivity(), leaving through normal back handling.
 */
package com.welderel;

import android.view.View;

class FlightSearchResultBackListener implements View.OnClickListener {
    final FlightSearchResultActivity activity;

    FlightSearchResultBackListener(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.getActivity().onBackPressed();
    }
}
