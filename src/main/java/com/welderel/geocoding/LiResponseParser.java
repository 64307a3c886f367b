/*
 * Builds the top-level binding for reverse-geocoding replies, with one LiResponseBinding serving
 * as both binding handler and registry provider.
 */
package com.welderel.geocoding;

import com.galletix.request.prototype.LiResponse;
import com.welderel.utils.xml.parser.DefaultElementBinding;

public final class LiResponseParser
{
	public static DefaultElementBinding<LiResponse<ReverseGeoCodingResponse>, ReverseGeoCodingResponse> createParser()
	{
		LiResponseBinding reverseGeocodeBinding = new LiResponseBinding();
		return new DefaultElementBinding<LiResponse<ReverseGeoCodingResponse>, ReverseGeoCodingResponse>(reverseGeocodeBinding, reverseGeocodeBinding);
	}
}
