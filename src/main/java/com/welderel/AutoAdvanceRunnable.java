/*
 * Moves the billing pager, animated, to the timer task's current page wrapped by the indicator
 * count; e.g. page 5 with 3 indicator ids shows screen 2.
 */
package com.welderel;

class AutoAdvanceRunnable implements Runnable {
    final BillingActivityTimerTask task;
    AutoAdvanceRunnable(BillingActivityTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.pager.setCurrentScreen(this.task.activity.currentPage % BillingActivity.pageIndicatorIds.length, true);
    }
}
