package com.welderel.ui.fragments.flightstatus;

import com.galletix.schemas.itinerary.FlightType;

import java.util.Comparator;

/**
 * Raw comparator: every element must be a FlightType, or compare throws ClassCastException.
 */
class FlightStatusComparator implements Comparator{

    final FlightStatusRefreshTask task;

    FlightStatusComparator(FlightStatusRefreshTask resultsTask) {
        task = resultsTask;
    }

    /**
     * Flights without a first leg or departure time sort after the others. Otherwise they are
     * ordered by first-leg departure time.
     */
    public int compareByDeparture(FlightType flight1, FlightType flight2) {
        boolean undated1 = flight1.getFirstLeg() == null || flight1.getFirstLeg().getStartDate() == null;
        boolean undated2 = flight2.getFirstLeg() == null || flight2.getFirstLeg().getStartDate() == null;
        if (undated1 || undated2) {
            return undated1 ? (undated2 ? 0 : 1) : -1;
        } else {
            return flight1.getFirstLeg().getStartDate().compareTo(flight2.getFirstLeg().getStartDate());
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDeparture((FlightType) lhs, (FlightType) rhs);
    }
}
