/*
 * Parses configuration responses with a Gson that has the AutoCompleteRadius deserializer
 * registered, so that one type goes through the custom adapter while every other field uses Gson's
 * defaults.
 */
package com.welderel.utils.json.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welderel.utils.json.networkobj.AutoCompleteRadius;
import com.welderel.utils.json.networkobj.ConfigurationRequest;
import com.welderel.utils.json.networkobj.ConfigurationResponse;

public class ConfigurationResponseParser extends GenericJsonParser<ConfigurationRequest, ConfigurationResponse> 
{
	public ConfigurationResponseParser(ConfigurationRequest request)
	{
		super(request, ConfigurationResponse.class);
	}
	
	
	/**
	 * Called by GenericJsonParser.parseResponse on each parse, so every parse gets a fresh Gson
	 * and adapter. Requests are still serialized with a plain Gson.
	 */
	@Override
	protected Gson getMainParserInstance()
	{
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(AutoCompleteRadius.class, new AutoCompleteRadiusDeserializer(this));
		return gsonb.create();
	}

}
