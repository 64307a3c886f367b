/*
 * Empties the city rows and search results, then reloads the trip cities if a trip exists and
 * otherwise refreshes city weather, with reload set in both cases.
 */
package com.welderel;

class ReloadListTask implements Runnable {

    final PollingEventReceiver receiver;

    ReloadListTask(PollingEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.fragment.cityItems.clear();
        receiver.fragment.searchResults.clear();

        if (receiver.fragment.hasTrip) {
            receiver.fragment.loadTripCities(true);
        } else {
            receiver.fragment.refreshCityWeather(true);
        }
    }
}
