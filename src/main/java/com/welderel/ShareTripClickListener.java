/*
 * Opens the details screen, through the notifications manager, for the item given at construction,
 * passing false as the third argument, and tracks a "ShareTrip Item" screen.
 */
package com.welderel;

import android.view.View;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.utils.MiscNotificationsManager;

/**
 * Click listener for the ShareTrip button
 */
class ShareTripClickListener implements View.OnClickListener {
	ShareTripClickListener(final ItemViewNavigationActivity activity, final ItineraryItem2 item) {
		this.activity = activity;
		// The item is fixed here, so this listener keeps opening this item even after the activity
		// moves to another one.
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// show share trip UI
		MiscNotificationsManager.getInstance().openItemDetails(activity.getBaseActivity(), item, false);

		activity.getDelegate().trackScreen(activity.getLocalApp(), "ShareTrip Item");
	}

	final ItemViewNavigationActivity activity;
	final ItineraryItem2 item;
}
