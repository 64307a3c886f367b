/*
 * Turns the outcome of one reverse-geocoding request into one updateCity call on the manager: the
 * first entry's city on success, and null on failure, on error, or when the reply is missing or
 * empty.
 */
package com.welderel.geocoding;

import com.galletix.request.prototype.LiResponse;
import com.welderel.utils.DebugLog;

class CityCallback implements ReverseGeocodeCallback
{
	final GeocodingListenerManager owner;
	
	CityCallback(GeocodingListenerManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onFailure()
	{
		owner.updateCity(null);
		DebugLog.logDebug(GeocodingListenerManager.TAG, "Reverse geocoding failed");
	}

	@Override
	public void onSuccess(LiResponse<ReverseGeoCodingResponse> response)
	{
		// -1 marks a missing reply or main child; it is only logged and takes the null branch.
		int size = -1;
		if (response != null && response.getMainChild() != null)
		{
			size = response.getMainChild().getReverseGeoCodingData().size();
		}
		DebugLog.logDebug(GeocodingListenerManager.TAG, "Reverse geocoding complete. Number of codes: " + size);
		// With no entries updateCity is called with a null city, as on failure.
		if (size > 0)
		{
			// Only the first entry counts, and its city is null if no City element was bound to
			// it.
			ReverseGeoCodingData data = response.getMainChild().getReverseGeoCodingData().get(0);
			ReverseGeoCodingCity city = data.getCity();
			owner.updateCity(city);
		}
		else
		{
			owner.updateCity(null);
		}
	}

	@Override
	public void onError(String message)
	{
		owner.updateCity(null);
		if (DebugLog.isDebugEnabled())
		{
			DebugLog.logDebug(GeocodingListenerManager.TAG, "Reverse geocoding error message: " + message);
		}		
	}
}
