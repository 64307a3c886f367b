package com.welderel.ui.fragments.billing;

import android.widget.Toast;

import com.welderel.R;
import com.welderel.billing.v3.BillingResult;
import com.welderel.billing.v3.Purchase;
import com.welderel.billing.v3.PurchaseFinishedListener;
import com.welderel.utils.DebugLog;

class PurchaseListener implements PurchaseFinishedListener {

    final BillingFragment fragment;

    PurchaseListener(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        // we are done with the loading of the purchase so we can re-enable the purchase button
        fragment.buyButton.setEnabled(true);
        if (result.isFailure()) {
            // handle failure
            DebugLog.logDebug(fragment.getLogTag(), "Error purchasing: " + result);
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.biling_error2), Toast.LENGTH_SHORT).show();
        } else {
            if (purchase.getSku().equals("gold_key")) {
                // we query our inventory in an async way, so we can proceed with consumption of the purchase there
                fragment.queryOwnedItems();
            }
        }
    }
}
