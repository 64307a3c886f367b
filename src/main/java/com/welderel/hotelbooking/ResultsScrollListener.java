/*
 * Reacts to the user dragging the hotel results list by calling the search or sort panel setters
 * on the activity.
 */
package com.welderel.hotelbooking;

import android.widget.AbsListView;

class ResultsScrollListener implements AbsListView.OnScrollListener {

    final HotelResultsActivity activity;

    ResultsScrollListener(HotelResultsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger-driven scroll counts; fling and idle changes are ignored. The search panel
        // is checked first, and the sort panel only when the search panel is not visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (activity.searchPanelVisible) {
                activity.setSearchPanelVisible(true);
            } else {
                if (activity.sortPanelVisible) {
                    activity.setSortPanelVisible(true);
                }
            }
        }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
