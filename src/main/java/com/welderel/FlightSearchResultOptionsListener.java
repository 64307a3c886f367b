/*
 * Click handler that opens the result screen's sort dialog through showSortDialog and keeps only a
 * reference to that screen.
 */
package com.welderel;

import android.view.View;

class FlightSearchResultOptionsListener implements View.OnClickListener {
    final FlightSearchResultActivity activity;

    FlightSearchResultOptionsListener(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.showSortDialog();
    }
}
