/*
 * Stops the details pager's automatic scrolling on the first touch while it runs.
 */
package com.welderel.hotelbooking;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {

    final HotelDetailsActivity activity;

    OverlayTouchListener(HotelDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        // With a timer present, the touch is consumed, the pager's touch listener is cleared and
        // auto scroll stops. Without a timer, false is returned and the event goes on as usual.
        if (null != activity.autoScrollTimer) {
            activity.viewPager.setOnTouchListener(null);
            activity.stopAutoScroll();
            handled = true;
        }
        return handled;
    }
}
