/*
 * First billing callback after a tap on buy, receiving the result of queryGoldPrice. On failure it
 * logs and shows the biling_error2 toast; on success it logs the gold_key price and calls
 * launchPurchaseFlow, whose result goes to PurchaseListener.
 */
package com.welderel.ui.fragments.billing;

import android.widget.Toast;

import com.welderel.R;
import com.welderel.billing.v3.BillingResult;
import com.welderel.billing.v3.Inventory;
import com.welderel.billing.v3.InventoryListener;
import com.welderel.utils.DebugLog;

class InventoryQueryListener implements InventoryListener {

    final BillingFragment fragment;

    InventoryQueryListener(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        // we have the details of an item, we can finish loading the purchase
        fragment.buyButton.setEnabled(true);
        // The button is already enabled again at this point, whether the query failed or the
        // purchase flow is about to open.
        if (result.isFailure()) {
            // handle failure
            DebugLog.logDebug(fragment.getLogTag(), "Error querying for inventory: " + result);
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.biling_error2), Toast.LENGTH_SHORT).show();
        } else {
            // Details for gold_key are expected in the inventory here, and the price is only
            // logged.
            final String goldPrice = inventory.getSkuDetails("gold_key").getPrice();
            DebugLog.logDebug(fragment.getLogTag(), "Gold price = " + goldPrice);

            fragment.launchPurchaseFlow();
        }
    }
}
