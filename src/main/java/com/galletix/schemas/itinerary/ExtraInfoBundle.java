package com.galletix.schemas.itinerary;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named extra values sent with an error; a repeated name keeps the last value.
 */
public class ExtraInfoBundle
{
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void addExtraInfo(ExtraInfo info) {
		if (info != null)
			values.put(info.getName(), info.getValue());
	}

	public String getExtraInfo(String name) {
		return values.get(name);
	}
}
