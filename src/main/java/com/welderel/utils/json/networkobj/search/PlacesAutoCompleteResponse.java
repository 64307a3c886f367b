/*
 * Adds to BaseJsonResponse a map from a location-type key to that type's LocationResult.
 */
package com.welderel.utils.json.networkobj.search;

import com.welderel.utils.json.networkobj.BaseJsonResponse;

import java.util.Map;

public class PlacesAutoCompleteResponse extends BaseJsonResponse
{
	public Map<String,LocationResult> locationTypeResults;
}
