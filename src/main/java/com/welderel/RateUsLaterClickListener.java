/*
 * Button handler that calls postponeRateUs rather than dismissRateUs, sets the owner's dismissed
 * flag before closing the dialog, and opens no store page.
 */
package com.welderel;

import android.view.View;

class RateUsLaterClickListener implements View.OnClickListener {

    final RateUsActivity activity;
    final SettingsManager settings;

    RateUsLaterClickListener(RateUsActivity dialog, SettingsManager settings) {
        super();
        this.activity = dialog;
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        settings.postponeRateUs();
        activity.dismissed = true;
        activity.getDialog().dismiss();
    }

}
