package com.welderel;

/**
 * Opens the upcoming trips from the tab start screen's My Trips button.
 */
class MyTripsListener extends MyTripsClickListener {

    MyTripsListener(StartActivityTabBase activity) {
        super(activity, activity.getDelegate());
    }
}
