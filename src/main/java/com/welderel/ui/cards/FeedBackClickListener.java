/*
 * Handles a tap on the feedback card. Gold members get an in-app web view of a feedback URL built
 * from their user identifiers, and the screen view is tracked; all other users are sent to the
 * billing screen.
 */
package com.welderel.ui.cards;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galletix.utils.AppConstants;
import com.welderel.R;
import com.welderel.AppSettings;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;

class FeedBackClickListener implements View.OnClickListener {
    final FeedBackCard card;
    final Context context;

    FeedBackClickListener(FeedBackCard card, Context context) {
        this.card = card;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // needed for billing
        HomeTabsRootActivity activity = card.homeActivityRef.get();
        AppSettings settings = AppSettings.getInstance(context);
        boolean isPremiumUser = settings.isGoldMember();
        if (isPremiumUser) {
            String windowTitle = context.getString(R.string.service_send_feedback);
            // The URL is built from the settings' primary user identifier and profile account id.
            String url = AppConstants.getInstance().getFeedbackUrl(context, settings.getPrimaryUserIdentifier(), settings.getUserProfileAccountId());
            WebviewRootActivity.startWebview(context, url, windowTitle, 0, true);
            ((RootActivity) context).trackScreen("SERVICE_ID_SEND_FEEDBACK");
        } else {
            // The billing path launches from the activity held by the card's weak reference, which
            // must still be live at tap time.
            Intent startActivityIntent = new Intent(activity, BillingRootActivity.class);
            activity.startActivity(startActivityIntent);
        }
    }
}
