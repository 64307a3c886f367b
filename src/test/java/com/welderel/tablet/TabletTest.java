package com.welderel.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.account.WelcomeFlow;
import com.welderel.home.HomeSession;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.activities.multipane.ItineraryRootActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;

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

	/** A forwarded trip with a hotel in the given city, so the trip's weather has that city. */
	static String hotelTrip(String id, String name, String city, String cityId, String start, String end) {
		return "<mail from=\"" + EMAIL + "\"><itinerary Id=\"" + id + "\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"" + id + "\" State=\"ACTIVE\" Version=\"1\"><Name>" + name
				+ "</Name><StartDate>" + start + "</StartDate><EndDate>" + end + "</EndDate><City>" + city + "</City><isUnassigned>false</isUnassigned></ItineraryInfo></Item>"
				+ "<Item><Hotel Id=\"" + id + "-H1\" State=\"ACTIVE\" Version=\"1\"><Name>Hotel " + city + "</Name><Checkin>" + start + "</Checkin><Checkout>" + end + "</Checkout><CheckinUTC>" + start
				+ "</CheckinUTC><CheckoutUTC>" + end + "</CheckoutUTC><Nights>3</Nights><Location><City>" + city + "</City><CityId>" + cityId + "</CityId></Location></Hotel></Item></itinerary></mail>";
	}

	/** Job 15 from the daily plan: My trips, a trip's plan, then Check weather opens the weather of that trip's cities only. */
	@Test
	public void dailyPlanChecksTheTripsWeather() throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		host.server.addTrips(hotelTrip("8003", "Frankfurt fair", "Frankfurt", "2925533", "2031-04-02T09:00:00", "2031-04-05T18:00:00"));
		host.server.addTrips(hotelTrip("8004", "Tel Aviv week", "Tel Aviv", "293397", "2031-06-02T09:00:00", "2031-06-05T18:00:00"));
		HomeNavigationActivity home = home();
		assertTrue("trips synced", host.runUntil(15000, () -> TripRepository.findTrip("8003") != null && TripRepository.findTrip("8004") != null));
		AppHost.tap(home.findViewById(R.id.my_trips));
		Intent next = host.nextStarted(5000);
		assertEquals(ItineraryRootActivity.class.getName(), next.getComponent().getClassName());
		Activity trips = host.follow(next);
		host.idle(1000);
		RecyclerView list = (RecyclerView) trips.findViewById(R.id.trips_recycler_view);
		View frankfurt = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (rowTexts(list.getChildAt(i)).contains("Frankfurt fair")) frankfurt = list.getChildAt(i);
		}
		assertNotNull(AppHost.texts(trips).toString(), frankfurt);
		AppHost.tap(frankfurt);
		host.idle(1000);
		shadowOf(trips).clickMenuItem(R.id.action_weather);
		next = host.nextStarted(5000);
		assertEquals(WeatherForecastRootActivity.class.getName(), next.getComponent().getClassName());
		Activity weather = host.follow(next);
		host.idle(1000);
		HomeSession.tapTab(host, weather.findViewById(R.id.weather_forecast_trip_cities_btn), weather.findViewById(R.id.weather_forecast_content_pager));
		host.idle(2000);
		host.show(weather, "tablet-trip-weather");
		// the trip's one city, Frankfurt (today 36-45 F in data/weather.txt): no arrows to other cities
		String texts = AppHost.texts(weather).toString();
		assertTrue(texts, texts.contains("Frankfurt") && texts.contains("45°/36°"));
		assertFalse(weather.findViewById(R.id.weather_forecast_child_cities_right_arrow).isShown());
	}

	private static String rowTexts(View row) {
		StringBuilder b = new StringBuilder();
		if (row instanceof TextView) b.append(((TextView) row).getText()).append('|');
		if (row instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) b.append(rowTexts(((ViewGroup) row).getChildAt(i)));
		}
		return b.toString();
	}
}
