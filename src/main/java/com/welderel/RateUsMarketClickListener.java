/*
 * Button handler that records dismissRateUs in settings, closes the rate-us dialog and opens the
 * app's store URL with an ACTION_VIEW intent.
 */
package com.welderel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welderel.utils.AppStore;
import com.welderel.utils.DebugLog;

class RateUsMarketClickListener implements View.OnClickListener {

    final RateUsActivity activity;
    final SettingsManager settings;

    RateUsMarketClickListener(RateUsActivity instance, SettingsManager settings) {
        this.activity = instance;
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // The settings change is saved before anything that can throw, so it stands even if the
        // store page cannot be opened.
        settings.dismissRateUs();

        String storeUrl = AppStore.getStoreUrl(activity.getActivity());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(storeUrl));
        try {
            // dismissed is set before dismiss() so the owner sees this close as a chosen one.
            activity.dismissed = true;
            activity.getDialog().dismiss();
            activity.startActivity(marketIntent);
        } catch (Exception e) {
            if (DebugLog.isWarningEnabled()) {
                DebugLog.logWarning("com.galletix", "Failed to start market activity for URI: " + storeUrl + ", " + e);
            }
        }
    }
}
