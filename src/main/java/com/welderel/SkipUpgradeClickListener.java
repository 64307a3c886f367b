/*
 * Handles skipping the Facebook upgrade. It stores that Facebook was asked, tracks the skip, and
 * then asks showMarketingConfirmationIfNeeded to take over. When that returns false, it finishes
 * the fragment with SIGN_IN_OK and an empty result intent.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

class SkipUpgradeClickListener implements View.OnClickListener {
    SkipUpgradeClickListener(BindWmAccountToFacebookActivity activity) {
        this.activity = activity;
    }

    final BindWmAccountToFacebookActivity activity;

    @Override
    public void onClick(View v) {
        AppSettings settingsManager = SettingsManager.getInstance(AppContext.getContext());
        settingsManager.setFacebookAsked(true, false);
        activity.getDelegate().trackScreen(activity.getLocalApp(), "facebook_upgrade_skip");
        if (!activity.showMarketingConfirmationIfNeeded(settingsManager, settingsManager.getUserProfile())) {
            Intent i = new Intent();
            activity.finishFragmentForResult(StartActivityBase.SIGN_IN_OK, 0, i);
        }
    }
}
