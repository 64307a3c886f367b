/*
 * Collects Setting pairs into a map that is created on the first non-null addSetting, and reads a
 * few fixed keys back as titles or flags; when a key repeats, the last value wins.
 */
package com.galletix.schemas.itinerary;

import java.util.HashMap;

public class ItinerarySettings {

	
	
    private HashMap<String, String> settings;

    public void addSetting(Setting s) {
    	if (s == null) {
    		return;
    	}
    	if (settings == null) {
    		settings = new HashMap<String, String>();
    	}
    	settings.put(s.getKey(), s.getValue());
    }
    
    public boolean isDisplayTimeOnStartSection() {
    	// Every getter needs at least one addSetting call first. Only a case-insensitive "true"
    	// counts as true, and a missing key gives false.
    	String val = settings.get("displayTimeOnStartSection");
    	return val != null ? Boolean.valueOf(val) : false;
    }
    
    public boolean isDisplayTimeOnEndSection() {
    	String val = settings.get("displayTimeOnEndSection");
    	return val != null ? Boolean.valueOf(val) : false;
    }
    
    public String getStartLocationSectionTitle() {
    	return settings.get("startLocationSectionTitle");
    }

    public String getEndLocationSectionTitle() {
    	return settings.get("endLocationSectionTitle");
    }
    
    public String getTitle() {
    	return settings.get("title");
    }
    
    public String getSubTitle() {
    	return settings.get("subTitle");
    }
    
}
