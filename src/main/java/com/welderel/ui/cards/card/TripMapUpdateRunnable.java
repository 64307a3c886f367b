/*
 * Refreshes a trip map card's markers only when there are markers and a map controller; Ice Cream
 * Sandwich and later add marker views, older versions redraw markers through the controller.
 */
package com.welderel.ui.cards.card;

import android.os.Build;

class TripMapUpdateRunnable implements Runnable {
	final TripMapCard card;

	TripMapUpdateRunnable(TripMapCard card) {
		this.card = card;
	}

	public void run() {
		if ((card.markers.getCount() > 0) && (card.mapController != null)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				card.addMarkerViews();
			} else {
				card.markers.refreshMarkers(card.mapController);
			}
		}
	}
}
