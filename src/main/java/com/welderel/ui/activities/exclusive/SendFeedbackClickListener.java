/*
 * Opens the feedback page in the in-app webview on click, but only when a network is available.
 * The link comes from the current environment and is built from the user's primary identifier and
 * affiliate code.
 */
package com.welderel.ui.activities.exclusive;

import android.view.View;

import com.galletix.utils.AppConstants;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.NetworkUtils;

class SendFeedbackClickListener implements View.OnClickListener {
    final HomeNavigationRootActivity activity;

    SendFeedbackClickListener(HomeNavigationRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When notifyIfNoNetwork returns false, the click does nothing further.
        if (NetworkUtils.notifyIfNoNetwork(activity)) {
            activity.trackScreen("SERVICE_ID_SEND_FEEDBACK");
            String title = AppContext.getString(R.string.service_send_feedback);
            AppSettings settings = AppSettings.getInstance(activity);
            // Identifier and affiliate code are read from settings at click time, so the link
            // reflects the current values.
            String url = AppConstants.getCurrentEnvironment().buildLink(activity, settings.getPrimaryUserIdentifier(),
                    settings.getAffiliateCode());
            WebviewRootActivity.startWebview(activity, url, title, 0, true);
        }
    }
}
