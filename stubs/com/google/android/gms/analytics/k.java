package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (shrunk name k): keeps the screen name and records the
 * hits sent, nothing leaves the device.
 */
public final class k {
	private final String trackingId;
	private String screenName;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	k(String trackingId) {
		this.trackingId = trackingId;
	}

	/** setScreenName */
	public synchronized void a(String screenName) {
		this.screenName = screenName;
	}

	/** send */
	public synchronized void a(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		sent.put("&tid", trackingId);
		if (screenName != null) {
			sent.put("&cd", screenName);
		}
		hits.add(sent);
	}

	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(hits);
	}
}
