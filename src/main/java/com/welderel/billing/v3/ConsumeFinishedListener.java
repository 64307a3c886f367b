/*
 * Callback for consumeAsync, run on the main thread with the purchase and its result.
 */
package com.welderel.billing.v3;

public interface ConsumeFinishedListener
{
	void onConsumeFinished(Purchase purchase, BillingResult result);
}
