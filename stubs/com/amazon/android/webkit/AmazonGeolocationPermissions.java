package com.amazon.android.webkit;

import java.util.Set;

/**
 * Stand-in for the Amazon WebView SDK's AmazonGeolocationPermissions: the base the project's
 * android.AndroidGeolocationPermissions implements.
 */
public abstract class AmazonGeolocationPermissions {
	public abstract void allow(String origin);

	public abstract void clear(String origin);

	public abstract void clearAll();

	public abstract void getAllowed(String origin, AmazonValueCallback<Boolean> callback);

	public abstract void getOrigins(AmazonValueCallback<Set<String>> callback);
}
