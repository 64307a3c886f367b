package com.welderel.geocoding;

import com.galletix.request.prototype.LiResponse;

/**
 * Receives the outcome of one reverse-geocode request from ReverseGeocodeService.
 */
public interface ReverseGeocodeListener
{
	void onFailure();
	void onSuccess(LiResponse<ReverseGeoCodingResponse> response);
	void onError(String message);
}
