/*
 * Forwards a click to the results activity's toggleSearchPanel; the listener itself keeps no
 * state.
 */
package com.welderel.hotelbooking;

import android.view.View;

class SearchPanelToggleClickListener implements View.OnClickListener {

    final HotelResultsActivity activity;

    SearchPanelToggleClickListener(HotelResultsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSearchPanel();
    }
}
