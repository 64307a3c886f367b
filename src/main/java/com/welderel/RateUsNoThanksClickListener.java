/*
 * Button handler that records dismissRateUs in settings, sets the owner's dismissed flag, then
 * closes the dialog without opening the store.
 */
package com.welderel;

import android.view.View;

class RateUsNoThanksClickListener implements View.OnClickListener {

    final RateUsActivity activity;
    final SettingsManager settings;

    RateUsNoThanksClickListener(RateUsActivity instance, SettingsManager settings) {
        this.activity = instance;
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        settings.dismissRateUs();
        activity.dismissed = true;
        activity.getDialog().dismiss();
    }

}
