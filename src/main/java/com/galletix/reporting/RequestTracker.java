/*
 * Limits direct requests in flight to five, keyed weakly so collected futures drop out, each
 * mapped to the wall-clock time it was tracked.
 */
package com.galletix.reporting;

import com.welderel.utils.http2.ResultFuture;

import java.util.Iterator;
import java.util.WeakHashMap;

final class RequestTracker {

	final WeakHashMap<ResultFuture<?>, Long> activeRequests;

	public RequestTracker() {
		activeRequests = new WeakHashMap<ResultFuture<?>, Long>();
	}

	/**
	 * When full, finished entries are removed until one slot frees; if none are done, the request
	 * is refused and false is returned.
	 */
	public synchronized boolean track(ResultFuture<?> request) {
		if (request == null) {
			return false;
		}
		boolean value = true;
		if (activeRequests.size() >= 5) {
			value = false;
			// Drop finished requests until there is room for the new one
			for (Iterator<ResultFuture<?>> it = activeRequests.keySet().iterator(); it.hasNext(); ) {
				ResultFuture<?> tracked = it.next();
				if (tracked == null || tracked.isDone()) {
					it.remove();
					if (activeRequests.size() < 5) {
						value = true;
						break;
					}
				}
			}
		}
		if (value) {
			activeRequests.put(request, System.currentTimeMillis());
		}
		return value;
	}

	public synchronized boolean untrack(ResultFuture<?> request) {
		return activeRequests.remove(request) != null;
	}
}
