/*
 * Callback for a purchase flow; the purchase is null unless the result succeeded.
 */
package com.welderel.billing.v3;

public interface PurchaseFinishedListener
{
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
