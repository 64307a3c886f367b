/*
 * Keeps pull-to-refresh on the upcoming trips list enabled only while that list is scrolled to its
 * top.
 */
package com.welderel.ui.fragments.itinerary;

import android.support.v7.widget.RecyclerView;

class TripScrollListener extends RecyclerView.OnScrollListener
{
    final TripRootFragment fragment;

    TripScrollListener(TripRootFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState)
    {

    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy)
    {
        // An empty list counts as top (0); otherwise the first child's top edge decides, allowing
        // 10 px of slack, so -4 keeps refresh enabled and -30 disables it.
        int topRowVerticalPosition = (fragment.tripsRecyclerView == null || fragment.tripsRecyclerView
                .getChildCount() == 0) ? 0
                : fragment.tripsRecyclerView.getChildAt(0).getTop();
        fragment.swipeRefresh.setEnabled(topRowVerticalPosition >= -10); // pixels
    }
}
