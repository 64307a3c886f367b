/*
 * Orders car results by display car type and falls back to the activity's price comparison when
 * types tie; compare just delegates to compareByCarType.
 */
package com.welderel.carbooking;

import com.galletix.carbooking.CarAvailability;

import java.util.Comparator;

class CarTypeComparator implements Comparator<CarAvailability> {
    final CarResultsActivity activity;

    CarTypeComparator(CarResultsActivity activity) {
        this.activity = activity;
    }

    public int compareByCarType(CarAvailability object1, CarAvailability object2) {
        int result = 0;
        String value1 = object1.getDisplayCarType();
        String value2 = object2.getDisplayCarType();

        // A null car type sorts before any named one, and two nulls stay 0 and fall through to
        // price; e.g. types null and "SUV" give -1.
        if (value1 == null && value2 != null) {
            result = -1;
        } else if (value1 != null && value2 == null) {
            result = 1;
        } else if (value1 != null && value2 != null) {
            result = value1.compareTo(value2);
        }

        if (result == 0) {
            //same car type: fall back to the activity's comparison
            result = activity.compareByPrice(object1, object2);
        }

        return result;
    }

    @Override
    public int compare(CarAvailability object1, CarAvailability object2) {
        return compareByCarType(object1, object2);
    }
}
