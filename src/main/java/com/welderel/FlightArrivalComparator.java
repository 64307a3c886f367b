/*
 * Orders Flight objects by ascending arrival date through the raw Comparator interface, casting
 * each argument to Flight first.
 */
package com.welderel;

import com.welderel.flightsearch.Flight;

import java.util.Comparator;

class FlightArrivalComparator implements Comparator {
  public int compareArrival( Flight f1, Flight f2 ) {
    return f1.getArrivalDate().compareTo(f2.getArrivalDate());
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareArrival((Flight) o1, (Flight) o2);
  }
}
