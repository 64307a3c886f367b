/*
 * Handles a tap on the card's "view more" action bar. When the network check passes, it reports
 * the tap and starts the activity that IntentFactory builds from the card's dates action. A
 * cleared activity reference ends the tap after the report.
 */
package com.welderel.ui.cards;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.utils.IntentFactory;
import com.welderel.utils.NetworkUtils;

class ViewMoreClickListener implements View.OnClickListener {
    final MissingAccommodationsCard card;

    ViewMoreClickListener(MissingAccommodationsCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        // Nothing is reported or started unless this check returns true.
        if (NetworkUtils.checkNetworkShortToast()) {
            card.doReport("MissingAccomodation-ViewMoreHotels");
            HomeTabsRootActivity context = card.homeActivityRef.get();
            if (context == null) {
                return;
            }
            // Reads the card's current dates, so a dates change from refreshCardData applies to
            // the next tap.
            Intent serviceIntent = IntentFactory.createActionIntent(card.cardData.dates, context);
            context.startActivity(serviceIntent);
        }
    }
}
