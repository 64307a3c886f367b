/*
 * Merges one batch of search results into the results screen, then shows the results view.
 */
package com.welderel.hotelbooking;

import java.util.ArrayList;

class ResultsUpdateRunnable implements Runnable {

    final HotelResultsActivity activity;
    final ArrayList results;
    final int count;

    ResultsUpdateRunnable(HotelResultsActivity activity, int count, ArrayList results) {
        super();
        this.activity = activity;
        this.count = count;
        this.results = results;
    }

    @Override
    public void run() {
        // Only count decides the merge: with count 0 the results list is ignored, yet showResults
        // still runs. Filters are reapplied before the adapter is notified.
        if (count > 0) {
            activity.searchProvider.addResults(results);
            activity.searchProvider.applyFilters();
            activity.adapter.notifyDataSetChanged();
        }
        activity.showResults();
    }
}
