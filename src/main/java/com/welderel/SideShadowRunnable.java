/*
 * Deferred task that shows the side shadow only if the trip screen is visible when it runs.
 */
package com.welderel;

import android.view.View;

class SideShadowRunnable implements Runnable {
    final TripActivity activity;
    SideShadowRunnable(TripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.isVisible()) {
            this.activity.mSideShadow.setVisibility(View.VISIBLE);
        }
    }
}
