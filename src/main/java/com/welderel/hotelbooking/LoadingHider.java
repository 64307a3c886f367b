/*
 * Dismisses the loading view. run fills the activity's progress bar to its maximum and starts a
 * slide-out-down animation on the view. When the animation ends, the view is set to GONE. Because
 * it is a Runnable, it can be posted to a handler. If no loading view is found, nothing happens.
 */
package com.welderel.hotelbooking;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welderel.R;

final class LoadingHider implements Animation.AnimationListener, Runnable {
    final HotelResultsActivity activity;

    LoadingHider(HotelResultsActivity activity) {
        this.activity = activity;
    }

    private void hideLoadingView() {
        final View loadingView = this.activity.findViewById(R.id.view_loading);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        hideLoadingView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void run() {
        final View loadingView = this.activity.findViewById(R.id.view_loading);
        if (loadingView != null) {
            final Animation anim = AnimationUtils.loadAnimation(this.activity, R.anim.progress_slide_out_down);
            // Without this listener the view would not be set to GONE and would show again once
            // the animation ended.
            anim.setAnimationListener(this);
            this.activity.progressBar.setProgress(this.activity.progressBar.getMax());
            loadingView.startAnimation(anim);
        }
    }
}
