/*
 * Forwards a click on the results back control to the activity's onBackPressed, matching the
 * system back key.
 */
package com.welderel.hotelbooking;

import android.view.View;

class ResultsBackClickListener implements View.OnClickListener {

    final HotelResultsActivity activity;

    ResultsBackClickListener(HotelResultsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
