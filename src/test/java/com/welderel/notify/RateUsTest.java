package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welderel.AppHost;
import com.welderel.TripRepository;
import com.welderel.home.TabWidgetShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 32 (sync side): after a new install's version check, a signed-in user with trips is asked to rate the app on the second sync, through the ordered SHOW_RATE_US_DIALOG broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class RateUsTest {
	private static final String SHOW = "com.welderel.current_app.broadcast.ui.SHOW_RATE_US_DIALOG";
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private int shown() {
		int n = 0;
		for (Intent i : shadowOf(host.app).getBroadcastIntents()) if (SHOW.equals(i.getAction())) n++;
		return n;
	}

	@Test
	public void secondSyncWithTripsAsksToRate() throws Exception {
		final Device device = Device.afterFirstSync(host);
		assertEquals("not after the first sync", 0, shown());

		host.server.addTrips("<mail from=\"traveler@example.com\"><itinerary Id=\"7400\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"7400\" State=\"ACTIVE\" Version=\"1\">"
				+ "<Name>Weekend in Boston</Name><StartDate>2030-05-01T10:00:00</StartDate><EndDate>2030-05-03T10:00:00</EndDate><City>Boston</City><isUnassigned>false</isUnassigned></ItineraryInfo></Item></itinerary></mail>");
		shadowOf(host.app).grantPermissions("com.google.android.c2dm.permission.SEND");
		host.app.sendBroadcast(PushTest.push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m8\",\"notification\":{\"type\":\"ITINERARY_CHANGED_NOTIFICATION\",\"itineraryId\":\"7400\"}}"));
		assertTrue("second sync", device.runUntil(10000, () -> TripRepository.findTrip("7400") != null));
		device.runUntil(3000, () -> shown() > 0);
		assertTrue("rate-us asked", shown() > 0);
	}
}
