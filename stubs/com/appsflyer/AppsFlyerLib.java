package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppsFlyer attribution SDK (shrunk names as the app calls them): it keeps the
 * dev key and records the launches and events reported, nothing leaves the device.
 */
public final class AppsFlyerLib {
	private static String devKey;
	private static final List<String> events = new ArrayList<String>();

	private AppsFlyerLib() {
	}

	/** setAppsFlyerKey */
	public static synchronized void b(String key) {
		devKey = key;
	}

	/** sendTracking: reports an app launch */
	public static synchronized void a(Context context) {
		events.add("launch");
	}

	/** reports an in-app event by name */
	public static synchronized void a(Context context, String eventName) {
		events.add(eventName);
	}

	public static synchronized void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		events.add(eventValue == null || eventValue.length() == 0 ? eventName : eventName + "=" + eventValue);
	}

	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}
}
