/*
 * Parses PastLocationsResponse with a Gson that reads dates as yyyy-MM-dd. There is no request
 * (Void, null), so requestToJson returns null.
 */
package com.welderel.utils.json.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welderel.utils.json.networkobj.PastLocationsResponse;

public class PastLocationsParser extends GenericJsonParser<Void, PastLocationsResponse>
{
	
	public PastLocationsParser()
	{
		super(null, PastLocationsResponse.class);
	}
	
	
	@Override
	protected Gson getMainParserInstance()
	{
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.setDateFormat("yyyy-MM-dd");
		return gsonb.create();
	}

}
