package com.welderel.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.account.WelcomeFlow;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.activities.multipane.ItineraryRootActivity;
import com.welderel.ui.activities.singlepane.AboutRootActivity;
import com.welderel.ui.activities.singlepane.ItineraryEmptyRootActivity;
import com.welderel.ui.activities.singlepane.SampleTripRootActivity;

import java.util.ArrayList;
import java.util.List;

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
		return home(true);
	}

	/** The tablet start; without trips the user forwards none. */
	HomeNavigationActivity home(boolean withTrips) throws Exception {
		if (withTrips) {
			host.server.addTrips(trip("8001", "Paris in spring", "Paris", "2031-03-02T09:00:00", "2031-03-06T18:00:00"));
			host.server.addTrips(trip("8002", "Tokyo visit", "Tokyo", "2031-05-10T09:00:00", "2031-05-15T18:00:00"));
		}
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), EMAIL, "secret1");
		Intent next = host.nextStarted(15000);
		assertEquals(HomeNavigationActivity.class.getName(), next.getComponent().getClassName());
		HomeNavigationActivity home = (HomeNavigationActivity) host.follow(next);
		assertTrue("trips synced", !withTrips || host.runUntil(15000, () -> TripRepository.findTrip("8001") != null && TripRepository.findTrip("8002") != null));
		return home;
	}

	@Test
	public void homeOpens() throws Exception {
		HomeNavigationActivity home = home();
		host.show(home, "tablet-home");
	}

	/** "My trips" without trips: the empty screen shows its words and its actions, and its sample-trip button opens the sample trip. */
	@Test
	public void myTripsWithoutTripsShowsEmptyScreen() throws Exception {
		HomeNavigationActivity home = home(false);
		AppHost.tap(home.findViewById(R.id.my_trips));
		Intent next = host.nextStarted(5000);
		assertEquals(ItineraryEmptyRootActivity.class.getName(), next.getComponent().getClassName());
		Activity empty = host.follow(next);
		host.show(empty, "tablet-my-trips-empty");
		List<String> texts = AppHost.texts(empty);
		for (int id : new int[] { R.string.no_upcoming_trips, R.string.forward_bookings_hint, R.string.sample_trip_title, R.string.menu_add_new_trip }) {
			assertTrue(texts.toString(), texts.contains(empty.getString(id)));
		}
		AppHost.tap(empty.findViewById(R.id.no_trips_demo_trip_btn));
		assertEquals(SampleTripRootActivity.class.getName(), host.nextStarted(5000).getComponent().getClassName());
	}

	/** The tablet home's toolbar holds its menu (Settings, About) behind the overflow; About opens the about screen. */
	@Test
	public void homeMenuOpensAbout() throws Exception {
		HomeNavigationActivity home = home(false);
		host.show(home, "tablet-home-toolbar");
		Toolbar bar = (Toolbar) home.findViewById(R.id.toolbar);
		ArrayList<View> overflow = new ArrayList<View>();
		bar.findViewsWithText(overflow, home.getString(android.support.v7.appcompat.R.string.abc_action_menu_overflow_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertTrue("the overflow is on screen", overflow.size() == 1 && AppHost.reachable(overflow.get(0)));
		assertTrue(bar.getMenu().findItem(R.id.action_settings).isVisible());
		bar.getMenu().performIdentifierAction(R.id.action_about, 0);
		assertEquals(AboutRootActivity.class.getName(), host.nextStarted(5000).getComponent().getClassName());
	}

	/** The trip list's toolbar: its title and the trip selector side by side, both readable on the dark bar. */
	@Test
	public void tripListToolbarShowsTitleBesideSelector() throws Exception {
		HomeNavigationActivity home = home();
		AppHost.tap(home.findViewById(R.id.my_trips));
		Activity trips = host.follow(host.nextStarted(5000));
		assertEquals(ItineraryRootActivity.class, trips.getClass());
		host.show(trips, "tablet-trip-list");
		Toolbar bar = (Toolbar) trips.findViewById(R.id.toolbar);
		ArrayList<View> title = new ArrayList<View>();
		bar.findViewsWithText(title, trips.getString(R.string.home_tab_mytrips), View.FIND_VIEWS_WITH_TEXT);
		Spinner selector = (Spinner) trips.findViewById(R.id.selection_spinner);
		assertTrue(AppHost.reachable(title.get(0)) && AppHost.reachable(selector.getSelectedView()));
		int[] titleAt = new int[2], selectorAt = new int[2];
		title.get(0).getLocationOnScreen(titleAt);
		selector.getSelectedView().getLocationOnScreen(selectorAt);
		int gap = selectorAt[0] - titleAt[0] - title.get(0).getWidth();
		assertTrue("title and selector apart: " + gap + " px", gap >= 8 * trips.getResources().getDisplayMetrics().density);
		assertTrue(AppHost.lightControls(bar) && AppHost.light(selector.getBackground()));
	}
}
