/*
 * Chooses a CompatibilityLayer for a platform API level. For level 16 and above it loads the v16
 * implementation by reflection. When the level is lower or loading fails, it falls back to the v14
 * implementation. Load failures are logged as warnings and are not thrown.
 */
package com.welderel.compatibility;

import com.welderel.utils.DebugLog;

public final class CompatibilityFactory {
	private static final String CLASS_STR = "CompatibilityImpl";
	private static final String PACKAGE_STR = "com.welderel.compatibility";

	private static final int api16 = 16;

	private static final String tag = CompatibilityFactory.class.getSimpleName();

	/**
	 * Example: 21 tries v16, and 15 goes straight to v14; every level of 16 or more maps to v16
	 * because no other package is tried.
	 */
	public static CompatibilityLayer forApiLevel(int apiLevel) {
		CompatibilityLayer impl = null;

		if (apiLevel >= api16)
			impl = loadImpl(api16);

		return impl == null ? new com.welderel.compatibility.v14.CompatibilityImpl() : impl;
	}

	private static CompatibilityLayer loadImpl(int apiLevel) {
		CompatibilityLayer impl = null;
		try {
			String versionPackage = "v" + apiLevel;
			// Builds com.welderel.compatibility.v16.CompatibilityImpl. The class needs a public
			// no-argument constructor for newInstance.
			Class<?> cls = Class.forName((PACKAGE_STR + '.' + versionPackage + '.' + CLASS_STR));
			// A missing class, failed instantiation or wrong type (ClassCastException) is caught
			// below and results in null.
			impl = (CompatibilityLayer) cls.newInstance();
		} catch (Exception ex) {
			DebugLog.logWarningThrowable(tag, "Failed to load compatibility for API level " + apiLevel, ex);
		}
		return impl;
	}
}
