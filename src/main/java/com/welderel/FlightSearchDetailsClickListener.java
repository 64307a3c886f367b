/*
 * Click handler that asks the details screen to show the previous flight. It passes the item view
 * captured at construction, not the clicked view.
 */
package com.welderel;

import android.view.View;

class FlightSearchDetailsClickListener implements View.OnClickListener {
    final View itemView;
    final FlightSearchDetailsActivity activity;

    FlightSearchDetailsClickListener(FlightSearchDetailsActivity activity, View itemView) {
        this.activity = activity;
        this.itemView = itemView;
    }

    public void onClick(View v) {
        activity.showPreviousFlight(itemView);
    }
}
