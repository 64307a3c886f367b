/*
 * Both methods ignore the name and return a fixed shared instance: JavaLoggerAdapter.INSTANCE or
 * NotificationFinder.INSTANCE.
 */
package com.welderel.utils;

import com.galletix.utils.UtilsMarker;

public final class WrappingLoggerFactory implements LoadedInRuntime {

	public UtilsMarker getJavaLogger(String name) {
		return JavaLoggerAdapter.INSTANCE;
	}

	public UtilsMarker getSLF4JLogger(String name) {
		return NotificationFinder.INSTANCE;
	}
}
