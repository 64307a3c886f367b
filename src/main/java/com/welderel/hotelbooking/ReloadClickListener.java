package com.welderel.hotelbooking;

import android.view.View;

/**
 * A click toggles the search panel. Nothing is reloaded here.
 */
class ReloadClickListener implements View.OnClickListener {

    final HotelResultsActivity activity;

    ReloadClickListener(HotelResultsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSearchPanel();
    }
}
