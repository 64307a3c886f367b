/*
 * Gson deserializer registered for AutoCompleteRadius by ConfigurationResponseParser. The untyped
 * deserialize entry point hands off to deserializeRadius, which builds a new AutoCompleteRadius
 * and returns it as constructed; the JSON element's content does not reach its fields.
 */
package com.welderel.utils.json.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.welderel.utils.json.networkobj.AutoCompleteRadius;

import java.lang.reflect.Type;

class AutoCompleteRadiusDeserializer implements JsonDeserializer
{

	/**
	 * Parser that registered this adapter, passed in by
	 * ConfigurationResponseParser.getMainParserInstance.
	 */
	final ConfigurationResponseParser parser;
	
	AutoCompleteRadiusDeserializer(ConfigurationResponseParser parser)
	{
		this.parser = parser;
	}
	
	public AutoCompleteRadius deserializeRadius(JsonElement json, Type typeOfT, JsonDeserializationContext  context) 
	{
		AutoCompleteRadius acr = new AutoCompleteRadius();
        Gson parsegson = new Gson();
        return acr;
	}

	/**
	 * Gson calls this for every AutoCompleteRadius value in the parsed JSON.
	 */
	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) 
	{
		return deserializeRadius(json,typeOfT,context);
	}

}
