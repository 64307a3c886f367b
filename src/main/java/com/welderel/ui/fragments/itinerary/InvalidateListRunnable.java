/*
 * When run, redraws every visible row of the fragment's list view. It does nothing while the list
 * view is null.
 */
package com.welderel.ui.fragments.itinerary;

class InvalidateListRunnable implements Runnable {

    final DailyPlanRootFragment fragment;

    InvalidateListRunnable(DailyPlanRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.listView != null) {
            fragment.listView.invalidateViews();
        }
    }
}
