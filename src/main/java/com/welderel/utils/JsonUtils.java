/*
 * Null-aware readers for org.json objects. Each returns null when the key is missing or holds JSON
 * null, and otherwise the opt value with its fallback.
 */
package com.welderel.utils;

import org.json.JSONObject;

public final class JsonUtils {

	public static String getString(final JSONObject json, final String name) {
		// optString converts values that are not strings to text, so a number 5 comes back as "5".
		return json.isNull(name) ? null : json.optString(name, "");
	}

	public static String getStringValue(final JSONObject json, final String name) {
		if (json.isNull(name)) {
			return null;
		}
		// Unlike getString, only character values are returned here; a number gives null.
		final Object obj = json.opt(name);
		if (obj instanceof String) {
			return (String) obj;
		}
		if (obj instanceof CharSequence) {
			return String.valueOf(obj);
		}
		return null;

	}

	public static Integer getInteger(final JSONObject json, final String name) {
		// A present but non-numeric value such as "abc" yields the fallback 0, not null.
		return json.isNull(name) ? null : json.optInt(name, 0);
	}

	public static Long getLong(final JSONObject json, final String name) {
		return json.isNull(name) ? null : json.optLong(name, 0L);
	}

	public static Double getDouble(final JSONObject json, final String name) {
		return json.isNull(name) ? null : json.optDouble(name, 0d);
	}

}
