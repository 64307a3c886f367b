/*
 * Runnable that gives the result list a new FlightSearchResultAdapter built over the activity's
 * current flights list.
 */
package com.welderel;

class FlightSearchResultAdapterUpdater implements Runnable {
    final FlightSearchResultActivity activity;

    FlightSearchResultAdapterUpdater(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.resultList.setAdapter(new FlightSearchResultAdapter(activity.getBaseActivity(), activity.flights));
    }
}
