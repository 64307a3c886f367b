/*
 * Last callback in the buy chain. After enabling the buy button, it either passes the consumed
 * purchase's data to onPurchaseComplete, which stores the subscription, starts the tasks service
 * and closes the screen, or logs the failure and shows the biling_error2 toast.
 */
package com.welderel.ui.fragments.billing;

import android.widget.Toast;

import com.welderel.R;
import com.welderel.billing.v3.BillingResult;
import com.welderel.billing.v3.ConsumeFinishedListener;
import com.welderel.billing.v3.Purchase;
import com.welderel.utils.DebugLog;

class PurchaseConsumedListener implements ConsumeFinishedListener {

    final BillingFragment fragment;

    PurchaseConsumedListener(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        fragment.buyButton.setEnabled(true);
        if (result.isSuccess()) {
            // This purchase data becomes the signed data written into the TasksService payload.
            fragment.onPurchaseComplete(purchase.getPurchaseData());
        } else {
            DebugLog.logDebug(fragment.getLogTag(), "Error consuming purchase " + result);
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.biling_error2), Toast.LENGTH_SHORT).show();
        }
    }
}
