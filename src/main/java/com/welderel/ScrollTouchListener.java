/*
 * One-shot touch listener on the billing pager: it stops the timer-driven scrolling and then
 * unregisters itself.
 */
package com.welderel;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
    final BillingActivity activity;

    ScrollTouchListener(BillingActivity activity) {
        this.activity = activity;
    }

    // Any touch stops the automatic scrolling of the pager.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.schedulerTimer.cancel();
        activity.schedulerTimer.purge();
        activity.pager.setLinearScrolling(false);
        activity.pager.setOnTouchListener(null);
        // Returning false leaves the event unconsumed, so the pager still handles the touch that
        // stopped it.
        return false;
    }
}
