/*
 * Persists FlightCardDb records by key in the "FlightDepartureTimeFileManager.db" map.
 * putFlightCard saves immediately, and removeExpired drops records whose expiration time is before
 * the time from SettingsManager's sync status.
 */
package com.welderel.ui.cards.cardsdb;

import android.content.Context;

import com.welderel.SettingsManager;
import com.welderel.utils.PersistentMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlightDepartureTimeDb extends PersistentMap<FlightCardDb>{

	private static FlightDepartureTimeDb instance;
	
	private FlightDepartureTimeDb(Context context) {
		super(context,"FlightDepartureTimeFileManager.db");
	}
	
	public static FlightDepartureTimeDb getInstance(Context context) {
		if(instance == null)
			instance = new FlightDepartureTimeDb(context);
		
		return instance;
	}
	
	/**
	 * Saves on every put, so each call writes the whole map out.
	 */
	public void putFlightCard(String key, FlightCardDb flightCard){
		super.put(key, flightCard);
		super.save();
	}
	
	public boolean hasFlightCard(String key){
		return super.containsKey(key);
	}
	
	public FlightCardDb getFlightCard(String key){
		return super.get(key);
	}
	
	public void removeExpired(Context context) {
		long calendarTimeMillies = SettingsManager.getInstance(context).getSyncStatus().currentMillis();
		// Keys are collected first and removed after the loop, so the map is not modified while
		// its entry iterator is in use. A record expiring exactly now is kept.
		Iterator<Map.Entry<String, FlightCardDb>> iterator = entryIterator();
		String element;
		List<String> list = new ArrayList<String>();
		while(iterator.hasNext()) {
			Map.Entry<String, FlightCardDb> flightCard = iterator.next();
			element = flightCard.getKey();
			long expirationTime = flightCard.getValue().getExpirationDate();
			
			if (expirationTime < calendarTimeMillies) {
				list.add(element);
			}
		}
		boolean isUpdated = false;
		for(int j = 0; j < list.size(); j++) {
			remove(list.get(j));
			isUpdated = true;
		}
		// Saves only when at least one record was removed, avoiding a write when nothing expired.
		if(isUpdated)
			super.save();
	}
}
