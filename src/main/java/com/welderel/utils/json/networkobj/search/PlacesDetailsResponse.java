/*
 * Response to a details request, carrying one JsonLocation; location stays null when the parsed
 * JSON has no such field.
 */
package com.welderel.utils.json.networkobj.search;

import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.parser.JsonLocation;

public class PlacesDetailsResponse extends BaseJsonResponse
{

	protected JsonLocation location;

	public JsonLocation getLocation() {
		return location;
	}

	public void setLocation(
			JsonLocation location) {
		this.location = location;
	}
}
