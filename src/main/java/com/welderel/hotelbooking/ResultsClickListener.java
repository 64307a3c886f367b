/*
 * Forwards a click to the results activity's toggleSortPanel and holds no state besides the
 * activity.
 */
package com.welderel.hotelbooking;

import android.view.View;

class ResultsClickListener implements View.OnClickListener {

    final HotelResultsActivity activity;

    ResultsClickListener(HotelResultsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSortPanel();
    }
}
