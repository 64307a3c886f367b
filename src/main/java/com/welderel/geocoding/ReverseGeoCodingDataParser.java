/*
 * Builds the binding for City elements inside a data entry, with one ReverseGeoCodingCityBinding
 * acting as both binding handler and registry provider.
 */
package com.welderel.geocoding;

import com.welderel.utils.xml.parser.DefaultElementBinding;

public final class ReverseGeoCodingDataParser
{
	public static DefaultElementBinding<ReverseGeoCodingData, ReverseGeoCodingCity> createParser()
	{
		ReverseGeoCodingCityBinding reverseGeocodingCityBinding = new ReverseGeoCodingCityBinding();
		return new DefaultElementBinding<ReverseGeoCodingData, ReverseGeoCodingCity>(reverseGeocodingCityBinding, reverseGeocodingCityBinding);
	}
}
