/*
 * Handles the car rental card's button. It starts the intent built from the card's notification
 * action on the card's home activity, then reports an event named after the card class with a
 * "_bookCar" suffix.
 */
package com.welderel.ui.cards.card;

import android.view.View;

import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.utils.IntentFactory;

class CarRentalClickListener implements View.OnClickListener {
    final CarRentalCardView owner;

    CarRentalClickListener(CarRentalCardView card) {
        this.owner = card;
    }

    @Override
    public void onClick(View v) {
        HomeTabsRootActivity activity = this.owner.homeActivityRef.get();
        activity.startActivity(IntentFactory.createActionIntent(this.owner.cardData.booking, activity));
        this.owner.doReport(this.owner.getClass().getSimpleName() + "_bookCar");
    }
}
