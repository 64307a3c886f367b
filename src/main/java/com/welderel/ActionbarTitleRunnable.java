/*
 * Deferred task that sets the action bar title for the trip screen's current tab, but only while
 * the screen still has a host activity.
 */
package com.welderel;

class ActionbarTitleRunnable implements Runnable {
    final TripActivity activity;
    ActionbarTitleRunnable(TripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.getActivity() != null) {
            this.activity.setActionbarTitle(this.activity.mCurrentTabId);
        }
    }
}
