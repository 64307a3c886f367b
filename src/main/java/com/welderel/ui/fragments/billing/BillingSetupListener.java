/*
 * Receives the end of the billing setup started by BillingFragment.startBillingSetup. On failure
 * it logs the result and shows a short billing_not_supported toast; in either case it then logs
 * and enables the buy button, which getViewReferences had disabled.
 */
package com.welderel.ui.fragments.billing;

import android.widget.Toast;

import com.welderel.R;
import com.welderel.billing.v3.BillingResult;
import com.welderel.billing.v3.SetupFinishedListener;
import com.welderel.utils.DebugLog;

class BillingSetupListener implements SetupFinishedListener {

    final BillingFragment fragment;

    BillingSetupListener(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            DebugLog.logDebug(fragment.getLogTag(), "Problem setting up In-app Billing: " + result);
            Toast.makeText(fragment.getActivity(), R.string.billing_not_supported, Toast.LENGTH_SHORT).show();
        }
        DebugLog.logDebug(fragment.getLogTag(), "Successfully bound In-app Billing service");
        // The enable step is skipped if the buy button was never found.
        if (fragment.buyButton != null) {
            fragment.buyButton.setEnabled(true);
        }
    }
}
