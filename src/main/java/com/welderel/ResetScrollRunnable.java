package com.welderel;

/**
 * Stops the start timer, then animates the pager back to the first page.
 */
class ResetScrollRunnable implements Runnable {
    final BillingTimeoutTask owner;

    ResetScrollRunnable(BillingTimeoutTask owner) {
        this.owner = owner;
    }


    public void run() {
        owner.activity.pollTimer.cancel();
        owner.activity.pollTimer.purge();
        owner.activity.pager.setLinearScrolling(false);
        owner.activity.pager.setCurrentScreen(0, true);
    }
}
