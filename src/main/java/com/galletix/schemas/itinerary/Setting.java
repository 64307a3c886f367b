/*
 * Holds one key/value string pair; ItinerarySettings.addSetting stores the value under the key in
 * its map.
 */
package com.galletix.schemas.itinerary;

public class Setting {

	
    private String key;
	private String value;

	public String getKey() {
  		return key;
  	}

  	/**
  	 * Sets the value of the key property.
  	 * 
  	 */
  	public void setKey(String value) {
  		this.key = value;
  	}
  	
  	
  	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
  	
  	
}
