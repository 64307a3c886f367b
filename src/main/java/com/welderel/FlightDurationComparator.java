/*
 * Orders Flight objects by ascending total duration through the raw Comparator interface, casting
 * each argument to Flight before comparing.
 */
package com.welderel;

import com.welderel.flightsearch.Flight;

import java.util.Comparator;

class FlightDurationComparator implements Comparator {
  public int compareDuration( Flight f1, Flight f2 ) {
    return f1.getTotalDuration().compareTo(f2.getTotalDuration());
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareDuration((Flight) o1, (Flight) o2);
  }
}
