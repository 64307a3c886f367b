/*
 * Fires once, 500 ms after a resume: it cancels itself so the period never repeats, then posts
 * ScrollStartRunnable so the pager moves on the handler's thread.
 */
package com.welderel.ui.fragments.billing;

import java.util.TimerTask;

class ScrollStartTask extends TimerTask {

    final BillingFragment fragment;

    ScrollStartTask(BillingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        cancel();
        fragment.getHandler().post(new ScrollStartRunnable(this));
    }
}
