/*
 * Request for one place's details, naming the place by placeId and locationType; both fields stay
 * null until set.
 */
package com.welderel.utils.json.networkobj.search;

public class PlacesDetailsRequest {

	protected String locationType;
	protected String placeId;

	public String getLocationType() {
		return locationType;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

}
