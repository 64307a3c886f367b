package com.welderel.ui.fragments.flightstatus;

import com.galletix.schemas.itinerary.Flight2;

import java.util.Comparator;

/**
 * Raw comparator: every element must be a Flight2, or compare throws ClassCastException.
 */
class FlightStatusComparator implements Comparator{

    final FlightStatusRefreshTask task;

    FlightStatusComparator(FlightStatusRefreshTask resultsTask) {
        task = resultsTask;
    }

    /**
     * If either flight has no first leg or no departure time, the two compare as equal. Otherwise
     * they are ordered by first-leg departure time.
     */
    public int compareByDeparture(Flight2 flight1, Flight2 flight2) {
        if (flight1.getFirstLeg() == null || flight1.getFirstLeg().getStartDate() == null ||
                flight2.getFirstLeg() == null || flight2.getFirstLeg().getStartDate() == null) {
            return 0;
        } else {
            return flight1.getFirstLeg().getStartDate().compareTo(flight2.getFirstLeg().getStartDate());
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDeparture((Flight2) lhs, (Flight2) rhs);
    }
}
