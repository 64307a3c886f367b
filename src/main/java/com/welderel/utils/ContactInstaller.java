/*
 * Contract for one address-book contact: isInstalled reports whether it exists, and install adds
 * it and may throw.
 */
package com.welderel.utils;

import android.content.Context;

public interface ContactInstaller {
	public boolean isInstalled(Context context);
	public void install(Context context) throws Exception;
}
