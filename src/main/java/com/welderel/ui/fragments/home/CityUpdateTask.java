/*
 * Passes a resolved city to the home fragment's cards manager; onCityResolved posts it to the
 * fragment's handler.
 */
package com.welderel.ui.fragments.home;

import com.welderel.geocoding.ReverseGeoCodingCity;

class CityUpdateTask implements Runnable {

    final HomeCardsFragment fragment;
    final ReverseGeoCodingCity city;

    CityUpdateTask(HomeCardsFragment homeFragment, ReverseGeoCodingCity currentCity) {
        fragment = homeFragment;
        city = currentCity;
    }

    @Override
    public void run() {
        // The manager is null before init creates it, and a city arriving then is dropped.
        if (fragment.cardsController != null) {
            fragment.cardsController.onCurrentLocationUpdated(city);
        }
    }
}
