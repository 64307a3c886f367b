/*
 * Callback for startSetup, called with the billing-support outcome at most once per setup.
 */
package com.welderel.billing.v3;

public interface SetupFinishedListener
{
	void onSetupFinished(BillingResult result);
}
