/*
 * Forwards a click to the results activity's toggleSortPanel; the listener keeps no state of its
 * own.
 */
package com.welderel.hotelbooking;

import android.view.View;

class HotelResultsActionListener implements View.OnClickListener {

    final HotelResultsActivity activity;

    HotelResultsActionListener(HotelResultsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSortPanel();
    }
}
