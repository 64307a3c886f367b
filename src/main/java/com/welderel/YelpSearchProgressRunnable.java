/*
 * When run, passes the progress title and the search-progress message strings to the search
 * activity's isDelegateEnabled, ignoring any result.
 */
package com.welderel;

class YelpSearchProgressRunnable implements Runnable {
    final YelpSearchActivity activity;

    YelpSearchProgressRunnable(YelpSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.isDelegateEnabled(this.activity.getString(R.string.yelp_progress_title), this.activity.getString(R.string.yelp_search_progress_msg));
    }
}
