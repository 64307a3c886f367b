/*
 * Orders car results purely by the activity's compareByPrice, with no car-type step;
 * CarTypeComparator uses that comparison only to break ties.
 */
package com.welderel.carbooking;

import com.galletix.carbooking.CarAvailability;

import java.util.Comparator;

class ResultsComparator implements Comparator<CarAvailability> {
    final CarResultsActivity activity;

    ResultsComparator(CarResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(CarAvailability object1, CarAvailability object2) {
        return activity.compareByPrice(object1, object2);
    }
}
