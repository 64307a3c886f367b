/*
 * Builds the binding for ReverseGeoCodingData elements inside a response, using one
 * ReverseGeoCodingResponseBinding as both binding handler and registry provider; LiResponseBinding
 * registers it.
 */
package com.welderel.geocoding;

import com.welderel.utils.xml.parser.DefaultElementBinding;

public final class ReverseGeoCodingResponseParser
{
	public static DefaultElementBinding<ReverseGeoCodingResponse, ReverseGeoCodingData> createParser()
	{
		ReverseGeoCodingResponseBinding reverseGeoCodingResponseBinding = new ReverseGeoCodingResponseBinding();
		return new DefaultElementBinding<ReverseGeoCodingResponse, ReverseGeoCodingData>(reverseGeoCodingResponseBinding, reverseGeoCodingResponseBinding);
	}
}
