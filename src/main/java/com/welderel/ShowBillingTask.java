/*
 * Fills the billing screen's button texts from the given list, but only while that screen is
 * visible.
 */
package com.welderel;

import java.util.List;

class ShowBillingTask implements Runnable {

    final BillingActivity activity;
    final List list;

    ShowBillingTask(BillingActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {

        if (activity.isVisible()) {
            activity.fillButtonTexts(list, activity.getView());
        }
    }
}
