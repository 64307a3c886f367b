package com.welderel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlightStatusActivity$SearchEntryMap extends LinkedHashMap<String, FlightStatusActivity$SearchEntry> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Newest date first. Stable sort then reverse puts same-day entries in reverse insertion
	 * order.
	 */
	public List<FlightStatusActivity$SearchEntry> getAsOrderedList(){
		List<FlightStatusActivity$SearchEntry> result = new ArrayList<FlightStatusActivity$SearchEntry>(this.values());
		Collections.sort(result);
		Collections.reverse(result);
		return result;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, FlightStatusActivity$SearchEntry> eldest) {
		// Evicts the earliest inserted entry once an 11th is added.
		return this.size() > 10;
	}
	
}
