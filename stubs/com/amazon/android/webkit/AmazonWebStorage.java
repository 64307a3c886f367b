package com.amazon.android.webkit;

import java.util.Map;

/**
 * Stand-in for the Amazon WebView SDK's AmazonWebStorage: the base the project's
 * android.AndroidWebStorage implements.
 */
public abstract class AmazonWebStorage {
	public abstract void deleteAllData();

	public abstract void deleteOrigin(String origin);

	public abstract void getOrigins(AmazonValueCallback<Map> callback);

	public abstract void getQuotaForOrigin(String origin, AmazonValueCallback<Long> callback);

	public abstract void getUsageForOrigin(String origin, AmazonValueCallback<Long> callback);

	public abstract void setQuotaForOrigin(String origin, long quota);
}
