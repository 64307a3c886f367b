/*
 * When run, closes the billing activity's fragment; the purchase observer posts it after a
 * completed purchase.
 */
package com.welderel;

class BillingFinishRunnable implements Runnable {
    final BillingPurchaseObserver owner;
    BillingFinishRunnable(BillingPurchaseObserver owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        this.owner.activity.finishFragment();
    }
}
