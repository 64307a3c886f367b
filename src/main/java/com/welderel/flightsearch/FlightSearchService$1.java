/*
 * Caps stored responses at three. Once a put makes the size four, the earliest-inserted entry is
 * removed, and the weakly held values may also be cleared by the garbage collector.
 */
package com.welderel.flightsearch;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class FlightSearchService$1 extends LinkedHashMap<String, WeakReference<FlightSchedulesResponse>> {
  @Override
  protected boolean removeEldestEntry(Map.Entry<String, WeakReference<FlightSchedulesResponse>> eldest) {
    return size() > 3;
  }
}
