package com.welderel;

import com.welderel.geocoding.ReverseGeoCodingCity;

/**
 * Passes a resolved city to the home cards.
 */
class CurrentLocationAction implements Runnable {

	final StartActivityCards home;
	final ReverseGeoCodingCity city;

	CurrentLocationAction(StartActivityCards home, ReverseGeoCodingCity city) {
		this.home = home;
		this.city = city;
	}

	@Override
	public void run() {
		// Does nothing before the home tab has set up its cards.
		if (home.cardsUpdater != null) {
			home.cardsUpdater.onCurrentLocationUpdated(city);
		}
	}
}
