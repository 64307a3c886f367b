/*
 * Sets sortOrder to 2 on the results activity, then calls updateResults; the sort-by-type click
 * uses 3.
 */
package com.welderel.carbooking;

import android.view.View;

class SortByPriceClickListener implements View.OnClickListener {
    final CarResultsActivity activity;

    SortByPriceClickListener(CarResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sortOrder = 2;
        activity.updateResults();
    }
}
