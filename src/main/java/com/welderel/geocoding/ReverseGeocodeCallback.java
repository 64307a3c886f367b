/*
 * The three outcomes of one reverse-geocode request; CityCallback maps each to an updateCity call.
 */
package com.welderel.geocoding;

import com.galletix.request.prototype.LiResponse;

public interface ReverseGeocodeCallback extends ReverseGeocodeListener
{
	void onFailure();
	void onSuccess(LiResponse<ReverseGeoCodingResponse> response);
	void onError(String message);
}
