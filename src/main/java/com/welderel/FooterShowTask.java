/*
 * Runnable that makes the variant's footer and footer divider visible.
 */
package com.welderel;

import android.view.View;

class FooterShowTask implements Runnable {

    final DailyPlanActivityVariant variant;

    FooterShowTask(DailyPlanActivityVariant variant) {
        this.variant = variant;
    }

    @Override
    public void run() {

        // Each view is checked on its own, so one that is still null doesn't stop the other from
        // showing.
        if (variant.mFotter != null) {
            variant.mFotter.setVisibility(View.VISIBLE);
        }
        if (variant.mFotterDivider != null) {
            variant.mFotterDivider.setVisibility(View.VISIBLE);
        }
    }
}
