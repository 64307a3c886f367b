/*
 * Applies the lines from the loader's onLoaded callback on the handler's thread, but only while
 * the fragment is visible and has a view; results that arrive after the view is gone are dropped.
 */
package com.welderel.ui.fragments.billing;

import java.util.List;

class UpdatePricesRunnable implements Runnable {

    final BillingFragment fragment;
    final List prices;

    UpdatePricesRunnable(BillingFragment fragment, List lines) {
        this.fragment = fragment;
        this.prices = lines;
    }

    @Override
    public void run() {
        if (fragment.isVisible() && fragment.getView() != null) {
            fragment.updateFooterTexts(prices, fragment.getView());
        }
    }
}
