/*
 * When run, replaces the search activity's list adapter with a new YelpBusinessAdapter over the
 * given results, built with the activity's base context.
 */
package com.welderel;

import java.util.List;

class YelpSearchResultsRunnable implements Runnable {
  final  YelpSearchActivity activity;
    final  List results;
    YelpSearchResultsRunnable(YelpSearchActivity activity, List results) {
        this.activity = activity;
        this.results = results;
    }
    @Override
    public void run() {
        this.activity.setListAdapter(new YelpBusinessAdapter(this.activity, this.activity.getBaseContext(), results));
    }
}
