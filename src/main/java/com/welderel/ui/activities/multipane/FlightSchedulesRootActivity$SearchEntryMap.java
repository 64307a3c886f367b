package com.welderel.ui.activities.multipane;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlightSchedulesRootActivity$SearchEntryMap
		extends LinkedHashMap<String, FlightSchedulesRootActivity$SearchEntry> implements Serializable{

	private static final long	serialVersionUID	= 1L;

	/**
	 * Newest date first: sorts ascending by date, then reverses. Insertion order is not kept in
	 * the returned list.
	 */
	public List<FlightSchedulesRootActivity$SearchEntry> getAsOrderedList() {
		List<FlightSchedulesRootActivity$SearchEntry> result = new ArrayList<FlightSchedulesRootActivity$SearchEntry>(this.values());
		Collections.sort(result);
		Collections.reverse(result);
		return result;
	}
	
	// keeps at most 10 entries, dropping the oldest one
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, FlightSchedulesRootActivity$SearchEntry> eldest) {
		// Checked after each put, so the 11th distinct key evicts the earliest-inserted key, not
		// the earliest date. Re-putting an existing key does not move it.
		return this.size() > 10;		
	}

	
}
