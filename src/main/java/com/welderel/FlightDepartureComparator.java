/*
 * Orders Flight objects by ascending departure date through the raw Comparator interface, casting
 * each argument to Flight before comparing.
 */
package com.welderel;

import com.welderel.flightsearch.Flight;

import java.util.Comparator;

class FlightDepartureComparator implements Comparator {
  public int compareDeparture( Flight f1, Flight f2 ) {
    return f1.getDepartureDate().compareTo((f2.getDepartureDate()));
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareDeparture((Flight) o1, (Flight) o2);
  }
}
