package com.welderel.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welderel.AppHost;
import com.welderel.TripRepository;
import com.welderel.account.WelcomeFlow;
import com.welderel.ui.activities.HomeNavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The tablet routes: from the splash, a user signs up on the welcome form, forwards two trips and opens each screen from the tablet home's tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w600dp-h960dp-port")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletTest {
	static final String EMAIL = "tablet@example.com";
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	static String trip(String id, String name, String city, String start, String end) {
		return "<mail from=\"" + EMAIL + "\"><itinerary Id=\"" + id + "\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"" + id + "\" State=\"ACTIVE\" Version=\"1\"><Name>" + name
				+ "</Name><StartDate>" + start + "</StartDate><EndDate>" + end + "</EndDate><City>" + city + "</City><isUnassigned>false</isUnassigned></ItineraryInfo></Item></itinerary></mail>";
	}

	/** Splash, welcome form sign-up, two trips forwarded (Paris, then Tokyo), the tablet home once the sync has stored them. */
	HomeNavigationActivity home() throws Exception {
		host.server.addTrips(trip("8001", "Paris in spring", "Paris", "2031-03-02T09:00:00", "2031-03-06T18:00:00"));
		host.server.addTrips(trip("8002", "Tokyo visit", "Tokyo", "2031-05-10T09:00:00", "2031-05-15T18:00:00"));
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), EMAIL, "secret1");
		Intent next = host.nextStarted(15000);
		assertEquals(HomeNavigationActivity.class.getName(), next.getComponent().getClassName());
		HomeNavigationActivity home = (HomeNavigationActivity) host.follow(next);
		assertTrue("trips synced", host.runUntil(15000, () -> TripRepository.findTrip("8001") != null && TripRepository.findTrip("8002") != null));
		return home;
	}

	@Test
	public void homeOpens() throws Exception {
		HomeNavigationActivity home = home();
		host.show(home, "tablet-home");
	}
}
