/*
 * Starts a purchase by disabling the buy button and querying the gold price; the button stays
 * disabled until one of the billing listeners enables it again.
 */
package com.welderel.ui.fragments.billing;

import android.view.View;

class BuyClickListener implements View.OnClickListener {

    final BillingFragment fragment;

    BuyClickListener(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.buyButton.setEnabled(false);
        fragment.queryGoldPrice();
    }
}
