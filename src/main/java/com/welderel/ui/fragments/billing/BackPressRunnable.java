/*
 * Triggers the host activity's back navigation; BillingFragment.navigateBack posts it after a
 * completed purchase.
 */
package com.welderel.ui.fragments.billing;

class BackPressRunnable implements Runnable {

    final BillingFragment fragment;

    BackPressRunnable(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().onBackPressed();
    }
}
