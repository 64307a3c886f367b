/*
 * Holds records keyed by weather id in insertion order, ignoring null ids and treating a null
 * record as removal.
 */
package com.galletix.weather;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

public class WeatherRecordCollection<T> {

	private final LinkedHashMap<String, T> records = new LinkedHashMap<>(6);

	public boolean isEmpty() {
		return records.isEmpty();
	}
	
	public int size() {
		return records.size();
	}

	public Set<String> getAllIds() {
		return records.keySet();
	}

	public Collection<T> getAll() {
		return records.values();
	}

	/**
	 * Yields the earliest-inserted record still held, since replacing an existing id keeps its
	 * position.
	 */
	public T getFirst() {
		final Collection<T> values = records.values();
		return values.isEmpty() ? null : values.iterator().next();
	}

	/**
	 * Returns the id's previous record or null; a null record removes the id.
	 */
	public T putByWeatherId(final String weatherId, final T rec) {
		return weatherId == null
				? null
				: rec == null ? records.remove(weatherId) : records.put(weatherId, rec);
	}

	public T getByWeatherId(final String weatherId) {
		return weatherId == null ? null : records.get(weatherId);
	}
}
