package com.welderel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recent searches, capped at 10. The default LinkedHashMap order is insertion order, so the
 * first-inserted entry is evicted first.
 */
public class FlightSearchActivity$SearchEntryMap extends LinkedHashMap<String, FlightSearchActivity$SearchEntry> implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<FlightSearchActivity$SearchEntry> getAsOrderedList() {
        List<FlightSearchActivity$SearchEntry> keysOrdered = new ArrayList<FlightSearchActivity$SearchEntry>(values());
        // Sorted by date, then reversed, so the latest travel date comes first. The sort is
        // stable, so entries on the same day end up newest-inserted first.
        Collections.sort(keysOrdered);
        Collections.reverse(keysOrdered);
        return keysOrdered;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, FlightSearchActivity$SearchEntry> eldest) {
        return size() > 10;
    }

}
