package com.welderel;

/**
 * Stops auto scrolling, then animates the pager back to the first page.
 */
class ResetScrollRunnable implements Runnable {
    final BillingTimeoutTask owner;

    ResetScrollRunnable(BillingTimeoutTask owner) {
        this.owner = owner;
    }


    public void run() {
        owner.activity.autoScrollTimer.cancel();
        owner.activity.autoScrollTimer.purge();
        owner.activity.pager.setLinearScrolling(false);
        owner.activity.pager.scrollToPage(0, true);
    }
}
