/*
 * Enables the fragment's swipe-to-refresh only while the past-trips list sits at, or within 10
 * pixels of, its top. The check runs again on every scroll event.
 */
package com.welderel.ui.fragments.itinerary;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class PastTripsScrollListener extends RecyclerView.OnScrollListener {
    final TripRootFragment fragment;

    PastTripsScrollListener(TripRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Enable refresh if only the very top of the list is visible
        boolean enable;
        int top = 0;
        if (fragment.pastTripsRecyclerView != null && fragment.pastTripsRecyclerView.getChildCount() != 0) {
            View topChild = fragment.pastTripsRecyclerView.getChildAt(0);
            top = topChild.getTop();
        }
        // A first child at top -8 keeps refresh enabled, and one at -11 disables it. A missing or
        // empty list counts as top 0, so refresh stays enabled.
        enable = top >= -10;
        fragment.swipeRefresh.setEnabled(enable);
    }
}
