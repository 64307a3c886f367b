/*
 * Timer task that startTimers schedules every five seconds; it advances pageTicks on the timer
 * thread and posts the page change to the handler.
 */
package com.welderel.ui.fragments.billing;

import java.util.TimerTask;

class PageRotateTask extends TimerTask {

    final BillingFragment fragment;

    PageRotateTask(BillingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pageTicks++;
        fragment.getHandler().post(new PageRotateRunnable(this));
    }
}
