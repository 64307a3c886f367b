/*
 * On every scroll, turns the swipe-refresh layout on or off based on where the list's first child
 * sits.
 */
package com.welderel.ui.fragments.itinerary;

import android.widget.AbsListView;

class ScrollEnableListener implements AbsListView.OnScrollListener {

    final DailyPlanRootFragment fragment;

    ScrollEnableListener(DailyPlanRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list counts as at the top when it is null, has no children, or its first child's top
        // is at least -1. E.g. a top of 0 or -1 enables refresh, while -5, partly scrolled off,
        // disables it.
        int topRowVerticalPosition =
                (fragment.listView == null || fragment.listView.getChildCount() == 0) ?
                        0 : fragment.listView.getChildAt(0).getTop();
        fragment.swipeRefreshLayout.setEnabled(topRowVerticalPosition >= -1);
    }
}
