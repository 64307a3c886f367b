/*
 * When run, shows the Yelp activity's progress display with its title and message strings and
 * false as the third argument.
 */
package com.welderel;

class YelpProgressRunnable implements Runnable {
    final YelpActivity activity;

    YelpProgressRunnable(YelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showProgress(this.activity.getString(R.string.yelp_progress_title),
                this.activity.getString(R.string.yelp_progress_msg), false);
    }
}
