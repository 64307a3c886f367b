/*
 * Records a clear-filters screen event and cancels the filters activity. ApplyFiltersClickListener
 * takes the same path when no filter suffix is added.
 */
package com.welderel.hotelbooking;

import android.view.View;

class ClearFiltersClickListener implements View.OnClickListener {

    final FiltersActivity activity;

    ClearFiltersClickListener(FiltersActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.trackScreen("hotel_clear_filters");
        activity.cancel();
    }
}
