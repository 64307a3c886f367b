package com.welderel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.galletix.utils.DateUtils2;
import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.RemoteFilesSyncService;
import com.welderel.SettingsManager;
import com.welderel.SplashActivity;
import com.welderel.account.WelcomeFlow;
import com.welderel.booking.HotelBookingTest;
import com.welderel.flightsearch.FlightSchedulesResponse;
import com.welderel.flightsearch.FlightSearchHelper;
import com.welderel.home.HomeJobsTest;
import com.welderel.home.HomeSession;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;
import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;
import com.welderel.ui.activities.singlepane.CurrencyConverterRootActivity;
import com.welderel.ui.activities.singlepane.FlightSchedulesDetailRootActivity;
import com.welderel.ui.fragments.weather.WeatherForecastCurrentCityChildFragment;
import com.welderel.utils.Download;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The travel services of the home services list (weather, currency converter, flight status
 * behind its gold check, flight schedules) and the currency-rate sync, run from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TravelServicesTest {
	AppHost host;
	private final Thread.UncaughtExceptionHandler deviceHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		IInAppBillingService.Stub.setOwnedForTest(null, null);
		Thread.setDefaultUncaughtExceptionHandler(deviceHandler);
		host.stop();
	}

	/** A new user signs up on the welcome screen; the app then opens its home screen. */
	private Activity home() throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "traveler@example.com", "secret1");
		Activity home = host.follow(started(host, HomeActivity.class));
		host.idle(500);
		return home;
	}

	/** Opens the home screen and taps the service with the given id in its services list. */
	private Activity openService(int serviceId, Class<?> expected) throws Exception {
		return service(home(), serviceId, expected);
	}

	/** Taps the service with the given id in the home screen's services list. */
	private Activity service(Activity home, int serviceId, Class<?> expected) throws Exception {
		HomeSession.clickService(HomeSession.tabList(host, home, 3, R.id.home_services_list_view), serviceId);
		return host.follow(started(host, expected));
	}

	/** The next activity of the given class that the app starts (others started meanwhile are passed over). */
	public static Intent started(AppHost host, Class<?> cls) throws Exception {
		for (Intent i = host.nextStarted(5000); i != null; i = host.nextStarted(5000)) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	/** Whether a text the user sees on the screen holds the given words. */
	public static boolean shows(Activity a, String text) {
		for (String t : AppHost.texts(a)) {
			if (t.contains(text)) return true;
		}
		return false;
	}

	/** Types into a suggestion field and, once the suggestions have come and been laid out, taps the first. */
	public static void pick(AppHost host, AutoCompleteTextView field, String typed) throws Exception {
		AppHost.tap(field);
		field.setText(typed);
		assertTrue("suggestions for " + typed, host.runUntil(5000, () -> field.getAdapter() != null && field.getAdapter().getCount() > 0));
		// a layout pass for the phone's suggestion list, then the user taps its first row
		shadowOf(Looper.getMainLooper()).idle();
		HotelBookingTest.pick(field, 0);
		host.idle(300);
	}

	/** Taps a weather tab. */
	private void turnTo(Activity weather, int tab) throws Exception {
		HomeSession.tapTab(host, weather.findViewById(tab), weather.findViewById(R.id.weather_forecast_content_pager));
	}

	/** The weather screen forecasts the traveller's trip cities and a city the user searches for. */
	@Test
	public void weatherForecastForTheTripCitiesAndASearchedCity() throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		Activity weather = openService(6, WeatherForecastRootActivity.class);
		host.idle(1000);
		// on a phone the check-weather action has no list to search in: it stays out of the bar
		assertFalse(((Toolbar) weather.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).isVisible());
		turnTo(weather, R.id.weather_forecast_trip_cities_btn);
		host.idle(2000);
		// the trip-cities page forecasts the synced trip's cities: New York first, today Partly Cloudy, 38-49 F
		assertTrue(AppHost.texts(weather).toString(), shows(weather, "49°/38°"));
		assertTrue(host.server.getLog().toString().contains("5128581"));
		turnTo(weather, R.id.weather_forecast_search_btn);
		// an exception on one of the app's threads ends the app on a device
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		AutoCompleteTextView city = (AutoCompleteTextView) weather.findViewById(R.id.weather_forecast_child_search_autocomplete);
		pick(host, city, "Tok");
		// on a busy phone the forecast may come in before the main thread runs again: the app's downloads end first
		ThreadPoolExecutor downloads = ReflectionHelpers.getStaticField(Download.class, "executor");
		for (long end = System.currentTimeMillis() + 10000; downloads.getCompletedTaskCount() < downloads.getTaskCount() && System.currentTimeMillis() < end;) Thread.sleep(10);
		host.idle(3000);
		assertTrue("no thread of the app crashed: " + crashes, crashes.isEmpty());
		host.show(weather, "weather-tokyo");
		// Tokyo today in data/weather.txt: Sunny, 39-54 F
		assertTrue(AppHost.texts(weather).toString(), shows(weather, "Sunny"));
		assertTrue(shows(weather, "54°/39°"));
		assertTrue(host.server.getLog().toString().contains("request=1850147"));
	}

	/** The user leaves the weather screen and opens it again before the phone's first fix; the fix then comes, in San Francisco: the screen forecasts that city (data/weather.txt: Fair, 48-60 F). */
	@Test
	@Config(shadows = HomeJobsTest.PlaceGeocoder.class)
	public void weatherOpenedAgainBeforeTheFixForecastsTheCurrentCity() throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		Activity home = home();
		Activity weather = service(home, 6, WeatherForecastRootActivity.class);
		host.idle(500);
		// the page that waits for the fix, which a device may keep until a collection
		Fragment page = ((FragmentActivity) weather).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
		assertTrue(page instanceof WeatherForecastCurrentCityChildFragment);
		// Back: Android pauses, stops and destroys the screen
		weather.finish();
		ReflectionHelpers.<Map<Activity, ActivityController<?>>>getField(host, "controllers").get(weather).pause().stop().destroy();
		Activity again = service(home, 6, WeatherForecastRootActivity.class);
		host.idle(500);
		host.locate(37.7749, -122.4194);
		assertTrue(AppHost.texts(again).toString(), host.runUntil(5000, () -> shows(again, "60°/48°")));
	}

	@Test
	public void currencyConverterUsesTheServedRates() throws Exception {
		Activity home = home();
		// home starts the rates sync; Android runs the started service
		for (int i = 0; i < 100 && !host.app.getFileStreamPath("currency2008.dat").exists(); i++) host.idle(100);
		Activity converter = service(home, 7, CurrencyConverterRootActivity.class);
		host.idle(500);
		EditText dollars = (EditText) converter.findViewById(R.id.edit_currency1);
		AppHost.tap(dollars);
		dollars.requestFocus();
		dollars.setText("100");
		host.idle(500);
		host.show(converter, "currency");
		assertEquals(converter.getString(R.string.service_currency_converter), ((Toolbar) converter.findViewById(R.id.toolbar)).getTitle().toString());
		// data/currency.txt: 1 USD = 0.92 EUR = 0.79 GBP
		assertEquals("92.00", ((EditText) converter.findViewById(R.id.edit_currency2)).getText().toString());
		assertEquals("79.00", ((EditText) converter.findViewById(R.id.edit_currency3)).getText().toString());
	}

	@Test
	public void currencyRatesSyncStoresTheServedFile() throws Exception {
		Intent update = new Intent(host.app, RemoteFilesSyncService.class).setAction("app_actions.action.remote_files_sync.UPDATE_CURRENCIES");
		host.app.startService(update);
		File rates = host.app.getFileStreamPath("currency2008.dat");
		for (int i = 0; i < 100 && !rates.exists(); i++) host.idle(100);
		assertTrue(rates.exists());
		List<String> lines = Files.readAllLines(rates.toPath());
		assertTrue(lines.toString(), lines.contains("EUR,0.92"));
		// the service re-arms its own alarm for the next sync
		android.app.AlarmManager alarms = (android.app.AlarmManager) host.app.getSystemService(android.content.Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void flightStatusWithoutGoldShowsThePromo() throws Exception {
		Activity home = home();
		ListView list = (ListView) home.findViewById(R.id.home_services_list_view);
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			assertFalse("flight status offered without gold", list.getAdapter().getItemId(p) == 5);
		}
		// the promo entry opens the billing screen
		service(home, 15, BillingRootActivity.class);
	}

	/** The user buys gold on the promo's billing screen (the test pays in the store), then opens flight status from home. */
	private Activity flightStatusWithGold() throws Exception {
		Activity billing = openService(15, BillingRootActivity.class);
		host.payInStore(billing, "GPA.2001", true);
		// the app's own purchase path has the server verify the order (Android runs the tasks service it starts)
		host.runUntil(10000, () -> SettingsManager.getInstance(host.app).isGoldMember());
		assertTrue("gold after the purchase", SettingsManager.getInstance(host.app).isGoldMember());
		// back on the home screen flight status is offered
		host.launch(SplashActivity.class, null);
		Activity status = service(host.follow(started(host, HomeActivity.class)), 5, FlightStatusRootActivity.class);
		host.idle(500);
		return status;
	}

	private void checkStatus(Activity status, String airline, String number) throws Exception {
		pick(host, (AutoCompleteTextView) status.findViewById(R.id.txt_airline), airline);
		TextView flightNumber = (TextView) status.findViewById(R.id.txt_flight_number);
		AppHost.tap(flightNumber);
		flightNumber.setText(number);
		host.show(status, "flight-status-form");
		AppHost.tap(status.findViewById(R.id.button_check_status));
		host.idle(3000);
	}

	@Test
	public void flightStatusAfterBuyingGold() throws Exception {
		Activity status = flightStatusWithGold();
		// BA 117 flies LHR-JFK daily in data/timetable.txt
		checkStatus(status, "Brit", "117");
		host.show(status, "flight-status");
		assertTrue(host.server.getLog().toString(), host.server.getLog().toString().contains("airlineCode=BA&flightNumber=117"));
		assertTrue(AppHost.texts(status).toString(), shows(status, "London (LHR) to New York (JFK)"));
	}

	@Test
	public void flightStatusOfAnUnknownFlightSaysThereIsNone() throws Exception {
		Activity status = flightStatusWithGold();
		checkStatus(status, "Brit", "999");
		assertTrue(host.server.getLog().toString().contains("airlineCode=BA&flightNumber=999"));
		assertEquals(status.getString(R.string.flight_status_no_flights_at_the_selected_day), ShadowToast.getTextOfLatestToast());
		// on a phone the results page closes, back to the search form
		assertTrue(status.findViewById(R.id.button_check_status).isShown());
	}

	@Test
	public void flightSchedulesFromTheTimetable() throws Exception {
		Activity schedules = openService(14, FlightSchedulesRootActivity.class);
		host.idle(500);
		pick(host, (AutoCompleteTextView) schedules.findViewById(R.id.txt_from), "LHR");
		pick(host, (AutoCompleteTextView) schedules.findViewById(R.id.txt_to), "JFK");
		host.show(schedules, "flight-schedules-form");
		AppHost.tap(schedules.findViewById(R.id.button_find_flights));
		host.idle(3000);
		host.show(schedules, "flight-schedules");
		assertTrue(AppHost.texts(schedules).toString(), shows(schedules, "British Airways"));
		assertTrue(shows(schedules, "LHR: "));
		ListView results = (ListView) schedules.findViewById(R.id.result_list);
		AppHost.tapRow(results, 0);
		Activity detail = host.follow(started(host, FlightSchedulesDetailRootActivity.class));
		host.idle(1000);
		host.show(detail, "flight-schedules-detail");
		assertTrue(AppHost.texts(detail).toString(), shows(detail, "117"));
		// the leg card names each airport with its code
		assertTrue(shows(detail, "London Heathrow (LHR)"));
		assertTrue(shows(detail, "John F Kennedy Intl (JFK)"));
	}

	@Test
	public void flightSchedulesBetweenAirportsWithoutFlightsShowNone() throws Exception {
		Activity schedules = searchSchedules("HND", "TLV");
		assertTrue(schedules.findViewById(R.id.empty).isShown());
		assertTrue(host.server.getLog().toString().contains("HNDTLVspecific"));
	}

	/** Flight schedules: the user picks the two airports and taps Find flights. */
	private Activity searchSchedules(String from, String to) throws Exception {
		Activity schedules = openService(14, FlightSchedulesRootActivity.class);
		host.idle(500);
		pick(host, (AutoCompleteTextView) schedules.findViewById(R.id.txt_from), from);
		pick(host, (AutoCompleteTextView) schedules.findViewById(R.id.txt_to), to);
		AppHost.tap(schedules.findViewById(R.id.button_find_flights));
		host.idle(3000);
		return schedules;
	}

	/** Flight schedules JFK to LHR (two flights): on the last flight's page Next stays there, and Previous then turns back to the first. */
	@Test
	public void flightScheduleDetailTurnsBackAfterNextOnTheLastFlight() throws Exception {
		Activity schedules = searchSchedules("JFK", "LHR");
		ListView results = (ListView) schedules.findViewById(R.id.result_list);
		assertEquals(2, results.getAdapter().getCount());
		AppHost.tapRow(results, 1);
		Activity detail = host.follow(started(host, FlightSchedulesDetailRootActivity.class));
		host.idle(1000);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.item_view_pager);
		assertEquals(1, pager.getCurrentItem());
		AppHost.tap(detail.findViewById(R.id.next_button));
		host.idle(500);
		AppHost.tap(detail.findViewById(R.id.prev_button));
		assertTrue(host.runUntil(2000, () -> pager.getCurrentItem() == 0));
	}

	private static String scheduleLeg(String number, String from, String to, String dep, String arr, int minutes) {
		return "<leg designation=\"UA" + number + "\" from-airport=\"" + from + "\" to-airport=\"" + to + "\"><flight-details carrier-code=\"UA\" carrier-name=\"United Airlines\" number=\"" + number + "\"/>"
				+ "<departure><airport code=\"" + from + "\" name=\"" + from + "\"/><city name=\"" + from + "\"/><time scheduled=\"" + dep + "\"/></departure>"
				+ "<arrival><airport code=\"" + to + "\" name=\"" + to + "\"/><city name=\"" + to + "\"/><time scheduled=\"" + arr + "\"/></arrival>"
				+ "<equipment name=\"Boeing 787\"/><block-time scheduled=\"" + minutes + "\"/><is-direct>true</is-direct><arrival-day-offset>0</arrival-day-offset><frequency>1234567</frequency><number-of-stops>0</number-of-stops></leg>";
	}

	/** A three-leg flight SFO-ORD-LHR-TLV (390 minutes in all) waiting 1 hour at ORD and 30 minutes at LHR. */
	private static FlightSchedulesResponse threeLegFlight() throws Exception {
		String xml = "<flight-schedules-response status=\"OK\" number-of-records=\"1\" from-airport=\"SFO\" to-airport=\"TLV\"><flights>"
				+ "<flight designation=\"UA1\" number-of-legs=\"3\" departure-date=\"2031-03-03T07:00:00\" arrival-date=\"2031-03-03T13:30:00\" route=\"SFO-TLV\" total-duration=\"390\">"
				+ scheduleLeg("1", "SFO", "ORD", "2031-03-03T07:00:00", "2031-03-03T09:00:00", 120)
				+ scheduleLeg("2", "ORD", "LHR", "2031-03-03T10:00:00", "2031-03-03T12:00:00", 120)
				+ scheduleLeg("3", "LHR", "TLV", "2031-03-03T12:30:00", "2031-03-03T13:30:00", 60)
				+ "</flight></flights></flight-schedules-response>";
		return FlightSearchHelper.parseBytes(xml.getBytes("UTF-8"));
	}

	/** Whether the screen shows the layover rows of threeLegFlight: 1 hour at ORD and 30 minutes at LHR. */
	private static boolean showsThreeLegLayovers(Activity a) {
		List<String> texts = AppHost.texts(a);
		return texts.contains(a.getString(R.string.flight_search_format_layover_time_1s, DateUtils2.formatMinutesAsDuration(60)).trim())
				&& texts.contains(a.getString(R.string.flight_search_format_layover_time_1s, DateUtils2.formatMinutesAsDuration(30)).trim());
	}

	/** Flight schedules detail of a three-leg flight: each layover row shows the wait at its own airport. */
	@Test
	public void flightScheduleDetailShowsEachLayoverOfAThreeLegFlight() throws Exception {
		Intent intent = new Intent(host.app, FlightSchedulesDetailRootActivity.class);
		// the results screen holds the response while its cache key travels in the intent
		FlightSchedulesResponse response = threeLegFlight();
		intent.putExtra("flights", FlightSearchHelper.cacheResponse(response));
		Activity detail = host.launch(FlightSchedulesDetailRootActivity.class, intent);
		assertEquals(3, response.getFlights().get(0).getLegs().size());
		host.idle(1000);
		assertTrue(AppHost.texts(detail).toString(), showsThreeLegLayovers(detail));
	}

	/** Flight search details of a three-leg flight, opened in the main screen as a search result opens it: each layover row shows the wait at its own airport. */
	@Test
	public void flightSearchDetailsShowEachLayoverOfAThreeLegFlight() throws Exception {
		home();
		FlightSchedulesResponse response = threeLegFlight();
		Intent intent = new Intent(host.app, com.welderel.base.MainActivity.class);
		intent.putExtra("EXTRA_TARGET_ACTIVITY_NAME", com.welderel.FlightSearchDetailsActivity.class);
		intent.putExtra("flights", FlightSearchHelper.cacheResponse(response));
		Activity main = host.launch(com.welderel.base.MainActivity.class, intent);
		host.idle(1000);
		assertEquals(3, response.getFlights().get(0).getLegs().size());
		assertTrue(AppHost.texts(main).toString(), showsThreeLegLayovers(main));
	}
}
