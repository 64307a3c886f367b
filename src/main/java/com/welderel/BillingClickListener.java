/*
 * Forwards each click on the view it is attached to into the billing activity's onBuyClicked, with
 * the clicked view.
 */
package com.welderel;

import android.view.View;

class BillingClickListener implements View.OnClickListener {
    final BillingActivity activity;

    BillingClickListener(BillingActivity activity) {
        this.activity= activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBuyClicked(v);
    }
}
