/*
 * Applies a sort choice by storing it on the screen, re-sorting the flights with true as the
 * second argument and refreshing the summary.
 */
package com.welderel;

import android.content.DialogInterface;

class FlightSearchResultSortDialogListener implements DialogInterface.OnClickListener {
    final FlightSearchResultActivity activity;

    FlightSearchResultSortDialogListener(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Dialog items must follow SortBy.values() order; an index past its end throws
        // ArrayIndexOutOfBoundsException.
        activity.sortBy = SortBy.values()[which];
        activity.sortFlights(activity.sortBy, true);
        activity.updateSummary();
    }
}
