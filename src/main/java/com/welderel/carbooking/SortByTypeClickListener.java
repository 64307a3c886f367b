/*
 * Sets sortOrder to 3 on the results activity, then calls updateResults; the sort-by-price click
 * uses 2.
 */
package com.welderel.carbooking;

import android.view.View;

class SortByTypeClickListener implements View.OnClickListener {
    final CarResultsActivity activity;

    SortByTypeClickListener(CarResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sortOrder = 3;
        activity.updateResults();
    }
}
