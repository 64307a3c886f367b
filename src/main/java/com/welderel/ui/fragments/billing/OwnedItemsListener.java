/*
 * Handles the owned-items query made after a successful purchase. It enables the buy button, shows
 * the biling_error2 toast on failure, and on success consumes gold_key only if the inventory holds
 * it; consumption ends in PurchaseConsumedListener, which completes the purchase.
 */
package com.welderel.ui.fragments.billing;

import android.widget.Toast;

import com.welderel.R;
import com.welderel.billing.v3.BillingResult;
import com.welderel.billing.v3.Inventory;
import com.welderel.billing.v3.InventoryListener;
import com.welderel.utils.DebugLog;

class OwnedItemsListener implements InventoryListener {

    final BillingFragment fragment;

    OwnedItemsListener(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        fragment.buyButton.setEnabled(true);
        if (result.isFailure()) {
            // handle failure
            DebugLog.logDebug(fragment.getLogTag(), "Error querying inventory list " + result);
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.biling_error2), Toast.LENGTH_SHORT).show();
        } else {
            // Consume the gold purchase if it is owned
            if (inventory.hasPurchase("gold_key")) {
                // If gold_key is not owned, nothing further happens and the screen stays open.
                fragment.consumeOwnedPurchase(inventory);
            }
        }
    }
}
