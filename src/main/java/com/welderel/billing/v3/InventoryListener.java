/*
 * Callback for an inventory query, posted to the main thread even when the query fails.
 */
package com.welderel.billing.v3;

public interface InventoryListener
{
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
