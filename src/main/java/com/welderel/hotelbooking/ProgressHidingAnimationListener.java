/*
 * Finishes the details screen's loading transition. When the watched animation ends, the progress
 * view is hidden, and auto scroll starts if the pager still shows its first page.
 */
package com.welderel.hotelbooking;

import android.view.View;
import android.view.animation.Animation;

import com.welderel.R;

class ProgressHidingAnimationListener implements Animation.AnimationListener {

    final HotelDetailsActivity activity;

    ProgressHidingAnimationListener(HotelDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.findViewById(R.id.progress_view).setVisibility(View.GONE);
        // Auto scroll starts only from page 0, so a pager the user has already moved to page 2
        // stays where it is.
        if (0 == activity.viewPager.getCurrentItem()) {
            activity.startAutoScroll();
        }
    }
}
