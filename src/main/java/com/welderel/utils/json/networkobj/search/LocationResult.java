/*
 * Holds a list of JsonLocation results; the setter stores the caller's list itself, so later
 * changes to that list show through here.
 */
package com.welderel.utils.json.networkobj.search;

import com.welderel.utils.json.parser.JsonLocation;

import java.util.List;

public class LocationResult {

	protected List<JsonLocation> locationResults;

	public List<JsonLocation> getLocationResults() {
		return locationResults;
	}

	public void setLocationResults(List<JsonLocation> list) {
		locationResults = list;
	}
	
}
