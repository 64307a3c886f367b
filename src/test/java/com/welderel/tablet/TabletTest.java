package com.welderel.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.TripRepository;
import com.welderel.account.WelcomeFlow;
import com.welderel.booking.HotelBookingTest;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;
import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.activities.multipane.MultiPaneActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;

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

	/** Taps a tile of the tablet home and follows the screen the app opens for it. */
	<T extends Activity> T tile(Activity home, int tile, Class<T> expected) throws Exception {
		AppHost.tap(home.findViewById(tile));
		for (Intent i = host.nextStarted(5000); i != null; i = host.nextStarted(5000)) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) return expected.cast(host.follow(i));
		}
		throw new AssertionError(expected.getSimpleName() + " not started");
	}

	/** Types into a suggestion field and taps the first suggestion. */
	void pick(AutoCompleteTextView field, String typed) throws Exception {
		AppHost.tap(field);
		field.setText(typed);
		assertTrue("suggestions for " + typed, host.runUntil(5000, () -> field.getAdapter() != null && field.getAdapter().getCount() > 0));
		HotelBookingTest.pick(field, 0);
	}

	static boolean shows(Activity a, String text) {
		for (String t : AppHost.texts(a)) {
			if (t.contains(text)) return true;
		}
		return false;
	}

	/** Weather on a portrait tablet: the city list, a searched city's forecast in the detail pane, Back to the list. */
	@Test
	public void weatherSearchShowsTheForecastAndBackReturnsToTheList() throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		WeatherForecastRootActivity weather = tile(home(), R.id.service_weather, WeatherForecastRootActivity.class);
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(5000, () -> shows(weather, weather.getString(R.string.weather_tab_trips_cities).toUpperCase())));
		host.show(weather, "tablet-weather-list");
		Toolbar bar = (Toolbar) weather.findViewById(R.id.toolbar);
		assertTrue(bar.getMenu().findItem(R.id.action_search).isVisible());
		bar.getMenu().performIdentifierAction(R.id.action_search, 0);
		assertTrue(host.runUntil(2000, () -> weather.getSupportActionBar().getCustomView().getAlpha() == 1f));
		host.show(weather, "tablet-weather-search");
		pick((AutoCompleteTextView) weather.findViewById(R.id.ab_seach_edit), "Tok");
		// Tokyo today in data/weather.txt: Sunny, 39-54 F
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(5000, () -> shows(weather, "54°/39°") && weather.getSupportActionBar().getCustomView() == null));
		host.show(weather, "tablet-weather-tokyo");
		assertFalse(weather.getMasterFragment().isVisible());
		weather.onBackPressed();
		// the list again, the searched city under its search results
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(2000, () -> weather.getMasterFragment().isVisible() && !weather.getDetailFragment().isVisible() && shows(weather, "Japan")));
		assertFalse(weather.isFinishing());
		host.show(weather, "tablet-weather-back");
	}

	/** Weather on a landscape tablet: a searched city joins the list; tapping it shows its forecast beside the list. */
	@Test
	@Config(qualifiers = "sw720dp-w1280dp-h720dp-land")
	public void weatherInLandscapeKeepsTheListBesideTheForecast() throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		WeatherForecastRootActivity weather = tile(home(), R.id.service_weather, WeatherForecastRootActivity.class);
		((Toolbar) weather.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
		pick((AutoCompleteTextView) weather.findViewById(R.id.ab_seach_edit), "Tok");
		ListView list = (ListView) weather.getMasterFragment().getView();
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(5000, () -> shows(weather, "54°/39°") && list.getCount() == 6));
		AppHost.tapRow(list, 5);
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(2000, () -> "Tokyo".equals(String.valueOf(weather.getSupportActionBar().getTitle())) && weather.getMasterFragment().isVisible()));
		assertTrue(shows(weather, "54°/39°"));
		host.show(weather, "tablet-weather-land");
	}

	/** Flight status on a portrait tablet (after buying gold): the form, the results pane, Back to the form. */
	@Test
	public void flightStatusSearchShowsTheResultsAndBackReturnsToTheForm() throws Exception {
		HomeNavigationActivity home = home();
		host.payInStore(tile(home, R.id.service_flightstatus, BillingRootActivity.class), "GPA.4101", true);
		assertTrue("gold", host.runUntil(10000, () -> SettingsManager.getInstance(host.app).isGoldMember()));
		FlightStatusRootActivity status = tile(home, R.id.service_flightstatus, FlightStatusRootActivity.class);
		pick((AutoCompleteTextView) status.findViewById(R.id.txt_airline), "Brit");
		TextView number = (TextView) status.findViewById(R.id.txt_flight_number);
		AppHost.tap(number);
		number.setText("117");
		AppHost.tap(status.findViewById(R.id.button_check_status));
		// BA 117 flies LHR-JFK daily in data/timetable.txt
		assertTrue(AppHost.texts(status).toString(), host.runUntil(5000, () -> shows(status, "London (LHR) to New York (JFK)")));
		host.show(status, "tablet-flight-status");
		status.onBackPressed();
		assertTrue(host.runUntil(2000, () -> status.findViewById(R.id.button_check_status).isShown()));
		assertFalse(status.isFinishing());
	}

	/** Flight schedules from the tablet home: LHR to JFK, the results pane lists the timetable's flights. */
	private FlightSchedulesRootActivity schedules() throws Exception {
		FlightSchedulesRootActivity schedules = tile(home(), R.id.service_flight_search, FlightSchedulesRootActivity.class);
		assertEquals(schedules.getString(R.string.service_flight_search), schedules.getSupportActionBar().getTitle());
		pick((AutoCompleteTextView) schedules.findViewById(R.id.txt_from), "LHR");
		pick((AutoCompleteTextView) schedules.findViewById(R.id.txt_to), "JFK");
		AppHost.tap(schedules.findViewById(R.id.button_find_flights));
		assertTrue(AppHost.texts(schedules).toString(), host.runUntil(5000, () -> shows(schedules, "British Airways")));
		return schedules;
	}

	@Test
	public void flightSchedulesSearchShowsTheResultsAndBackReturnsToTheForm() throws Exception {
		FlightSchedulesRootActivity schedules = schedules();
		host.show(schedules, "tablet-flight-schedules");
		schedules.onBackPressed();
		assertTrue(host.runUntil(2000, () -> schedules.findViewById(R.id.button_find_flights).isShown()));
		assertFalse(schedules.isFinishing());
	}

	@Test
	@Config(qualifiers = "sw720dp-w1280dp-h720dp-land")
	public void flightSchedulesInLandscapeShowsTheFormBesideTheResults() throws Exception {
		FlightSchedulesRootActivity schedules = schedules();
		host.show(schedules, "tablet-flight-schedules-land");
		assertTrue(schedules.findViewById(R.id.button_find_flights).isShown());
		assertEquals(MultiPaneActivity.MultiState.FULL, schedules.getMultiState());
	}
}
