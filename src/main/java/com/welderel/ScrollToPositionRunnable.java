/*
 * Deferred scroll of the trip list to a position fixed at construction. If the list view is null
 * when the task runs, it only logs.
 */
package com.welderel;

import com.welderel.utils.DebugLog;

class ScrollToPositionRunnable implements Runnable {
    final TripActivity activity;
    final int position;
    ScrollToPositionRunnable(TripActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        if (this.activity.mTripsListView == null) {
            DebugLog.logDebug("TripActivity", "mTripsListView==null");
        } else {
            this.activity.mTripsListView.setSelection(this.position);
        }
    }
}
