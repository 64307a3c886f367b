package com.welderel.utils.http2;

/**
 * Base callback for the start of a request; ResultListener adds the completion callbacks.
 */
public interface RequestListener
{
	/**
	 * Called when the request has started.
	 * 
	 * @param future
	 *          the result's future
	 */
	void onRequestStart(final ResultFuture<?> future);
}
