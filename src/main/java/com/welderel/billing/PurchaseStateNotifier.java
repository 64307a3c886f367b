package com.welderel.billing;

import com.welderel.billing.Consts.PurchaseState;

/**
 * A {@link Runnable} which is used to post purchase state changed messages
 * to the observer on its handler's thread.
 */
class PurchaseStateNotifier implements Runnable {
    /**
     * Keeps the values as they were at post time for the later callback.
     */
    final PurchaseObserver owner;
    final PurchaseState state;
    final String productId;
    final String orderId;
    final long purchaseTime;
    final String signature;

    PurchaseStateNotifier(PurchaseObserver owner, PurchaseState state,
            String productId, String orderId, long purchaseTime, String signature) {
        this.owner = owner;
        this.state = state;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.signature = signature;
    }

    @Override
    public void run() {
        // The signature field goes into the developerPayload argument.
        owner.onPurchaseStateChanged(state, productId, orderId, purchaseTime, signature);
    }
}
