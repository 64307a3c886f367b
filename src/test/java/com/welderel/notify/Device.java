package com.welderel.notify;

import static org.junit.Assert.assertTrue;

import com.welderel.AppHost;
import com.welderel.TripRepository;
import com.welderel.account.WelcomeFlow;

/** The device state the notify tests start from: the stand-in's traveller signed up, and the first sync done. */
final class Device {
	private Device() {
	}

	/** The stand-in's traveller signs up on the welcome screen; the first sync has stored the London trip. */
	static void afterFirstSync(AppHost host) throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "traveler@example.com", "secret1");
		host.nextStarted(15000);
		assertTrue("first sync", host.runUntil(20000, () -> TripRepository.findTrip("7001") != null));
	}
}
