/*
 * Collapses the name-search panel. run plays a shrink animation on the search view, and the view
 * is set to GONE when the animation ends. Both steps do nothing if the activity's
 * searchPanelVisible flag is true, so reopening the panel during the shrink keeps it shown. When
 * no name filter is active, run also returns the search button to its off background and plain
 * icon.
 */
package com.welderel.hotelbooking;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.welderel.R;
import com.welderel.utils.StringUtils;

final class SearchViewHider implements Animation.AnimationListener, Runnable {
    final HotelResultsActivity activity;

    SearchViewHider(HotelResultsActivity activity) {
        this.activity = activity;
    }

    private void hideSearchView() {
        // Checked again here because the panel may have been reopened while it was shrinking.
        if (!this.activity.searchPanelVisible) {
            final View searchView = this.activity.findViewById(R.id.view_search);
            if (searchView != null) {
                searchView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        hideSearchView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void run() {
        if (!this.activity.searchPanelVisible) {
            final View searchView = this.activity.findViewById(R.id.view_search);
            final HotelSearchProvider searchProvider = this.activity.searchProvider;
            // While the name criterion is non-empty, the search button keeps its current look.
            final boolean hasNameFilter = searchProvider != null && !StringUtils.isEmpty(searchProvider.getCriteria().name);
            if (!hasNameFilter) {
                final Button searchButton = (Button) this.activity.findViewById(R.id.btn_search);
                if (searchButton != null) {
                    searchButton.setBackgroundResource(R.drawable.btn_filter_bg_off);
                    searchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_search_by_name_icon, 0, 0, 0);
                }
            }
            if (searchView != null) {
                final Animation anim = AnimationUtils.loadAnimation(this.activity, R.anim.shrink);
                anim.setAnimationListener(this);
                searchView.startAnimation(anim);
            }
        }
    }
}
