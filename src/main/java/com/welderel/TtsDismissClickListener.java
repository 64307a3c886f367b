/*
 * Turns off spoken flight alerts in the settings and then closes the install prompt whenever its
 * view is clicked.
 */
package com.welderel;

import android.view.View;

class TtsDismissClickListener implements View.OnClickListener {
    final TextToSpeechInstallActivity activity;
    TtsDismissClickListener(TextToSpeechInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingsManager.getInstance(activity.getBaseContext()).setFlightAlertSpeaking(false);
        activity.finish();
    }
}
