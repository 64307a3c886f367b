package com.amazon.android.webkit;

/**
 * Stand-in for the Amazon WebView SDK's AmazonValueCallback: receives a value later.
 */
public interface AmazonValueCallback<T> {
	void onReceiveValue(T value);
}
