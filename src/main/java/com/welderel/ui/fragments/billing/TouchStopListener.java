/*
 * Stops automatic page rotation on the first touch of the pager by cancelling the rotate timer,
 * turning off linear scrolling and removing itself. Returning false leaves the touch for the pager
 * to handle as usual.
 */
package com.welderel.ui.fragments.billing;

import android.view.MotionEvent;
import android.view.View;

class TouchStopListener implements View.OnTouchListener {

    final BillingFragment fragment;

    TouchStopListener(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.autoScrollTimer.cancel();
        fragment.autoScrollTimer.purge();
        fragment.pager.setLinearScrolling(false);
        fragment.pager.setOnTouchListener(null);
        return false;
    }
}
