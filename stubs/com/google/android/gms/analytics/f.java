package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' GoogleAnalytics (shrunk name f): one tracker per tracking id.
 */
public final class f {
	private static f instance;
	private final Map<String, k> trackers = new HashMap<String, k>();

	private f() {
	}

	/** getInstance */
	public static synchronized f a(Context context) {
		if (instance == null) {
			instance = new f();
		}
		return instance;
	}

	/** newTracker */
	public synchronized k a(String trackingId) {
		k tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new k(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
