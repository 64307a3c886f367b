/*
 * Receives the resolved current city, or null when a lookup gives none.
 */
package com.welderel.geocoding;

public interface LocationResolvedListener
{
	void onCityReady(ReverseGeoCodingCity city);
}
