/*
 * Turns billing callbacks into actions on the billing activity. A purchase state change or a
 * request's response code ends in one of two ways: a subscription request followed by a posted
 * close of the fragment, or an error text handed to the activity's postToHandler. The handler
 * given to the constructor goes to the PurchaseObserver base together with the activity's host
 * Activity. The close itself is posted on the activity's own handler. Reports on whether billing
 * is supported are only logged.
 */
package com.welderel;

import android.os.Handler;

import com.welderel.billing.Consts;
import com.welderel.billing.PurchaseObserver;
import com.welderel.billing.PurchaseStateRequest;
import com.welderel.utils.DebugLog;

class BillingPurchaseObserver extends PurchaseObserver {
    final BillingActivity activity;
    public BillingPurchaseObserver(BillingActivity activity, Handler handler) {
        super(activity.getActivity(), handler);
        this.activity = activity;
    }

    @Override
    public void onPurchaseStateChanged(Consts.PurchaseState purchaseState, String itemId, String orderId, long purchaseTime, String developerPayload) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(BillingActivity.TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
        }
        // The payload only changes what is logged. A null payload is left out of the log line and
        // has no effect on the handling below.
        if (developerPayload == null) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(BillingActivity.TAG, "onPurchaseStateChange()->" + itemId + " " + purchaseState.toString());
            }
        } else if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(BillingActivity.TAG, "onPurchaseStateChange()->" + itemId + " " + purchaseState + "\n\t" + developerPayload);
        }
        String error;
        // A purchase requests the subscription for this order id, then posts BillingFinishRunnable
        // so the fragment closes on the handler. The return skips the error path below.
        if (purchaseState == Consts.PurchaseState.PURCHASED) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(BillingActivity.TAG, "onPurchaseStateChange()-> " + "State purchased. Order ID: " + orderId);
            }
            this.activity.requestSubscription(orderId);
            this.activity.getHandler().post(new BillingFinishRunnable(this));
            return;
        }
        // Only a cancel gets a message. Every other state that is not a purchase passes null to
        // postToHandler.
        if (purchaseState == Consts.PurchaseState.CANCELED) {
            error = this.activity.getString(R.string.biling_error1);
        } else {
            error = null;
        }
        this.activity.postToHandler(error);
    }

    @Override
    public void onResponseCode(PurchaseStateRequest request, Consts.ResponseCode responseCode) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(BillingActivity.TAG, request.productId + ": " + responseCode);
        }
        // RESULT_OK is only logged. Each other code posts a string resource, and ITEM_UNAVAILABLE
        // and any unlisted code share biling_error2.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            if (DebugLog.isInfoEnabled()) {
                DebugLog.logInfo(BillingActivity.TAG, "purchase was successfully sent to server. Product ID: " + request.productId);
            }
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            this.activity.postToHandler(this.activity.getString(R.string.biling_error4));
        } else if (responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
            this.activity.postToHandler(this.activity.getString(R.string.biling_error3));
        } else if (responseCode == Consts.ResponseCode.RESULT_ITEM_UNAVAILABLE) {
            this.activity.postToHandler(this.activity.getString(R.string.biling_error2));
        } else {
            this.activity.postToHandler(this.activity.getString(R.string.biling_error2));
        }

    }

    @Override
    public void onBillingSupported(boolean supported) {
        // The support status is logged only; nothing else reacts to it.
        if (DebugLog.isInfoEnabled()) {
            DebugLog.logInfo(BillingActivity.TAG, "supported: " + supported);
        }
    }
}
