package com.welderel.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.welderel.travel.TravelServicesTest.shows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welderel.AppHost;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.TripRepository;
import com.welderel.account.WelcomeFlow;
import com.welderel.carbooking.CarSearchActivity;
import com.welderel.home.HomeJobsTest;
import com.welderel.home.HomeSession;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;
import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.activities.multipane.ItineraryRootActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.AboutRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;
import com.welderel.ui.activities.singlepane.FlightSchedulesDetailRootActivity;
import com.welderel.ui.activities.singlepane.ItemViewRootActivity;
import com.welderel.ui.activities.singlepane.ItineraryEmptyRootActivity;
import com.welderel.ui.activities.singlepane.SampleTripRootActivity;
import com.welderel.ui.activities.singlepane.ShareTripRootActivity;
import com.welderel.travel.TravelServicesTest;
import com.welderel.ui.fragments.sharetrip.ShareTripFragment;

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

	/** My trips, then the row of the trip with the given name: the plan in the detail pane opens that trip. */
	ItineraryRootActivity openPlan(HomeNavigationActivity home, String name) throws Exception {
		AppHost.tap(home.findViewById(R.id.my_trips));
		Intent next = host.nextStarted(5000);
		assertEquals(ItineraryRootActivity.class.getName(), next.getComponent().getClassName());
		ItineraryRootActivity trips = (ItineraryRootActivity) host.follow(next);
		RecyclerView rows = (RecyclerView) trips.findViewById(R.id.trips_recycler_view);
		assertTrue("the list shows " + name, host.runUntil(5000, () -> rowNamed(rows, name) != null));
		AppHost.tap(rowNamed(rows, name));
		return trips;
	}

	/** The share dialog's view once the trip list shows it. */
	static View shareDialog(ItineraryRootActivity trips) {
		ShareTripFragment share = (ShareTripFragment) trips.getSupportFragmentManager().findFragmentByTag(ShareTripFragment.class.getSimpleName());
		return share == null ? null : share.getView();
	}

	/** Types the recipients in the trip list's share dialog and sends: the stand-in records that trip shared with them. */
	void sendShare(ItineraryRootActivity trips, String recipients, String tripId) throws Exception {
		((TextView) shareDialog(trips).findViewById(R.id.retv_contact)).setText(recipients);
		AppHost.tap(shareDialog(trips).findViewById(R.id.send_button));
		host.runUntil(10000, () -> host.server.getReports().toString().contains("shareTrip"));
		assertTrue(host.server.getReports().toString(), host.server.getReports().contains("shareTrip " + EMAIL + " " + tripId + " [" + recipients + "]"));
	}

	static View rowNamed(RecyclerView rows, String name) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (textsIn(rows.getChildAt(i)).contains(name)) return rows.getChildAt(i);
		}
		return null;
	}

	static String textsIn(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder out = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(textsIn(((ViewGroup) v).getChildAt(i)));
		return out.toString();
	}

	/** The plan's Share trip shares the trip open in the detail pane (Tokyo, not the list's first trip) with the recipients typed in the share dialog, sent with its send button; the plan's share box names Tokyo. */
	@Test
	public void planSharesOpenedTrip() throws Exception {
		ItineraryRootActivity trips = openPlan(home(), "Tokyo visit");
		host.show(trips, "tablet-plan-tokyo");
		String box = ((TextView) trips.findViewById(R.id.social_sharing_share_edit_text)).getText().toString();
		assertTrue(box, box.contains("Tokyo"));
		shadowOf(trips).clickMenuItem(R.id.action_share);
		assertTrue("the share dialog opens", host.runUntil(5000, () -> shareDialog(trips) != null));
		sendShare(trips, "ann@example.com, bob@example.com", "8002");
		assertTrue("the dialog closes, the plan stays", host.runUntil(5000, () -> shareDialog(trips) == null) && !trips.isFinishing());
	}

	/** The plan's Book a hotel and Rent a car open their screens for the opened trip, and its Share trip opens the share dialog for it. */
	@Test
	public void planButtonsOpenTheirScreens() throws Exception {
		ItineraryRootActivity trips = openPlan(home(), "Tokyo visit");
		AppHost.tap(trips.findViewById(R.id.btn_book_hotel));
		Intent hotel = host.nextStarted(5000);
		assertEquals("com.welderel.hotelbooking.HotelBookingActivity", hotel.getComponent().getClassName());
		assertEquals("8002", hotel.getStringExtra("SUGGESTION_KEY_TRIP"));
		AppHost.tap(trips.findViewById(R.id.btn_book_car));
		Intent car = host.nextStarted(5000);
		assertEquals(CarSearchActivity.class.getName(), car.getComponent().getClassName());
		assertEquals("8002", car.getStringExtra("SUGGESTION_KEY_TRIP"));
		AppHost.tap(trips.findViewById(R.id.btn_share_by_email));
		assertTrue("the share dialog opens", host.runUntil(5000, () -> shareDialog(trips) != null));
		String summary = ((TextView) shareDialog(trips).findViewById(R.id.txt_summary)).getText().toString();
		assertTrue(summary, summary.contains("Tokyo"));
	}

	/** A trip's hotel row opens the item view, whose Share opens the share screen with its send button; after sending, the screen closes. */
	@Test
	public void itemViewShareOpensShare() throws Exception {
		host.server.addTrips(hotelTrip("8003", "Rome stay", "Rome", "3169070", "2031-07-01T14:00:00", "2031-07-04T11:00:00"));
		ItineraryRootActivity trips = openPlan(home(), "Rome stay");
		ListView plan = (ListView) trips.getSupportFragmentManager().findFragmentById(R.id.daily_plan_fragment_id).getView().findViewById(R.id.list_view);
		int row = -1;
		for (int i = 0; i < plan.getCount() && row < 0; i++) {
			if (plan.getItemAtPosition(i) != null && textsIn(plan.getAdapter().getView(i, null, plan)).contains("Hotel Rome")) row = i;
		}
		assertTrue("the plan has the hotel", row >= 0);
		plan.setSelection(row);
		AppHost.tapRow(plan, row);
		Intent next = host.nextStarted(5000);
		assertEquals(ItemViewRootActivity.class.getName(), next.getComponent().getClassName());
		Activity item = host.follow(next);
		shadowOf(item).clickMenuItem(R.id.action_share);
		next = host.nextStarted(5000);
		assertEquals(ShareTripRootActivity.class.getName(), next.getComponent().getClassName());
		Activity share = host.follow(next);
		host.show(share, "tablet-item-share");
		assertTrue(AppHost.reachable(share.findViewById(R.id.send_button)));
		((TextView) share.findViewById(R.id.retv_contact)).setText("ann@example.com");
		AppHost.tap(share.findViewById(R.id.send_button));
		assertTrue("the share screen closes after sending", host.runUntil(10000, () -> share.isFinishing()));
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

	/** The home counts the two synced trips without a new start; the trip list's toolbar: its title and the trip selector side by side, both readable on the dark bar. */
	@Test
	public void tripListToolbarShowsTitleBesideSelector() throws Exception {
		HomeNavigationActivity home = home();
		TextView count = (TextView) home.findViewById(R.id.txt_trip_status);
		assertTrue(count.getText().toString(), host.runUntil(5000, () -> "2 upcoming trips".equals(count.getText().toString())));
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

	/** Taps a tile of the tablet home and follows the screen the app opens for it. */
	<T extends Activity> T tile(Activity home, int tile, Class<T> expected) throws Exception {
		AppHost.tap(home.findViewById(tile));
		return expected.cast(host.follow(TravelServicesTest.started(host, expected)));
	}

	/** Weather on a portrait tablet: the city list, a searched city's forecast in the detail pane, Back to the list; a second searched city joins the first there. */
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
		TravelServicesTest.pick(host, (AutoCompleteTextView) weather.findViewById(R.id.ab_seach_edit), "Tok");
		// Tokyo today in data/weather.txt: Sunny, 39-54 F
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(5000, () -> shows(weather, "54°/39°") && weather.getSupportActionBar().getCustomView() == null));
		host.show(weather, "tablet-weather-tokyo");
		assertFalse(weather.getMasterFragment().isVisible());
		weather.onBackPressed();
		// the list again, the searched city under its search results
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(2000, () -> weather.getMasterFragment().isVisible() && !weather.getDetailFragment().isVisible() && shows(weather, "Japan")));
		assertFalse(weather.isFinishing());
		host.show(weather, "tablet-weather-back");
		// a second searched city: its forecast, then Back shows both searched cities in the list
		bar.getMenu().performIdentifierAction(R.id.action_search, 0);
		TravelServicesTest.pick(host, (AutoCompleteTextView) weather.findViewById(R.id.ab_seach_edit), "New");
		// New York today in data/weather.txt: Partly Cloudy, 38-49 F
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(5000, () -> shows(weather, "49°/38°") && "New York".equals(String.valueOf(weather.getSupportActionBar().getTitle()))));
		weather.onBackPressed();
		ListView list = (ListView) weather.getMasterFragment().getView();
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(2000, () -> weather.getMasterFragment().isVisible() && cityRow(list, "New York") != null && cityRow(list, "Tokyo") != null));
	}

	/** Weather on a landscape tablet whose fix (San Francisco) comes once the list shows: the list names its city, whose forecast shows beside it; a searched city joins the list and stays selected; tapping it shows its forecast beside the list. */
	@Test
	@Config(qualifiers = "sw720dp-w1280dp-h720dp-land", shadows = HomeJobsTest.PlaceGeocoder.class)
	public void weatherInLandscapeKeepsTheListBesideTheForecast() throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		WeatherForecastRootActivity weather = tile(home(), R.id.service_weather, WeatherForecastRootActivity.class);
		ListView list = (ListView) weather.getMasterFragment().getView();
		assertTrue("the list waits for the location", host.runUntil(5000, () -> cityRow(list, weather.getString(R.string.weather_no_current_city_title)) != null));
		// then the tablet's fix comes, in San Francisco: the list's current city, highlighted, its forecast beside the list (data/weather.txt: Fair, 48-60 F)
		host.locate(37.7749, -122.4194);
		assertTrue(host.runUntil(5000, () -> cityRow(list, "San Francisco") != null && highlighted(list, "San Francisco") && shows(weather, "60°/48°")));
		((Toolbar) weather.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
		TravelServicesTest.pick(host, (AutoCompleteTextView) weather.findViewById(R.id.ab_seach_edit), "Tok");
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(5000, () -> shows(weather, "54°/39°") && list.getCount() == 6));
		// once the new row's insertion has ended the searched city stays selected
		assertTrue(host.runUntil(2000, () -> insertionEnded(list, "Tokyo")));
		assertTrue(AppHost.texts(weather).toString(), highlighted(list, "Tokyo") && shows(weather, "54°/39°"));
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
		TravelServicesTest.pick(host, (AutoCompleteTextView) status.findViewById(R.id.txt_airline), "Brit");
		TextView number = (TextView) status.findViewById(R.id.txt_flight_number);
		AppHost.tap(number);
		number.setText("117");
		AppHost.tap(status.findViewById(R.id.button_check_status));
		// BA 117 flies LHR-JFK daily in data/timetable.txt
		resultsThenBackToTheForm(status, "London (LHR) to New York (JFK)", "tablet-flight-status", R.id.button_check_status);
	}

	/** Flight schedules from the tablet home: LHR to JFK, the results pane lists the timetable's flights; Back returns to the form. */
	@Test
	public void flightSchedulesSearchShowsTheResultsAndBackReturnsToTheForm() throws Exception {
		FlightSchedulesRootActivity schedules = tile(home(), R.id.service_flight_search, FlightSchedulesRootActivity.class);
		assertEquals(schedules.getString(R.string.service_flight_search), schedules.getSupportActionBar().getTitle());
		TravelServicesTest.pick(host, (AutoCompleteTextView) schedules.findViewById(R.id.txt_from), "LHR");
		TravelServicesTest.pick(host, (AutoCompleteTextView) schedules.findViewById(R.id.txt_to), "JFK");
		AppHost.tap(schedules.findViewById(R.id.button_find_flights));
		resultsThenBackToTheForm(schedules, "British Airways", "tablet-flight-schedules", R.id.button_find_flights);
	}

	/** The results pane shows the given words; Back then returns to the form (its button shown) and keeps the screen. */
	void resultsThenBackToTheForm(Activity screen, String result, String name, int formButton) throws Exception {
		assertTrue(AppHost.texts(screen).toString(), host.runUntil(5000, () -> shows(screen, result)));
		host.show(screen, name);
		screen.onBackPressed();
		assertTrue(host.runUntil(2000, () -> screen.findViewById(formButton).isShown()));
		assertFalse(screen.isFinishing());
	}

	/** A forwarded trip with a hotel in the given city, so the trip's weather has that city. */
	static String hotelTrip(String id, String name, String city, String cityId, String start, String end) {
		return "<mail from=\"" + EMAIL + "\"><itinerary Id=\"" + id + "\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"" + id + "\" State=\"ACTIVE\" Version=\"1\"><Name>" + name
				+ "</Name><StartDate>" + start + "</StartDate><EndDate>" + end + "</EndDate><City>" + city + "</City><isUnassigned>false</isUnassigned></ItineraryInfo></Item>"
				+ "<Item><Hotel Id=\"" + id + "-H1\" State=\"ACTIVE\" Version=\"1\"><Name>Hotel " + city + "</Name><Checkin>" + start + "</Checkin><Checkout>" + end + "</Checkout><CheckinUTC>" + start
				+ "</CheckinUTC><CheckoutUTC>" + end + "</CheckoutUTC><Nights>3</Nights><Location><City>" + city + "</City><CityId>" + cityId + "</CityId></Location></Hotel></Item></itinerary></mail>";
	}

	/** From the daily plan: My trips, a trip's plan, then Check weather opens the weather of that trip's cities only. */
	@Test
	public void dailyPlanChecksTheTripsWeather() throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		host.server.addTrips(hotelTrip("8003", "Frankfurt fair", "Frankfurt", "2925533", "2031-04-02T09:00:00", "2031-04-05T18:00:00"));
		host.server.addTrips(hotelTrip("8004", "Tel Aviv week", "Tel Aviv", "293397", "2031-06-02T09:00:00", "2031-06-05T18:00:00"));
		ItineraryRootActivity trips = openPlan(home(), "Frankfurt fair");
		shadowOf(trips).clickMenuItem(R.id.action_weather);
		Intent next = host.nextStarted(5000);
		assertEquals(WeatherForecastRootActivity.class.getName(), next.getComponent().getClassName());
		Activity weather = host.follow(next);
		// the trip's one city, Frankfurt, and not the other trip's
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(5000, () -> shows(weather, "Frankfurt")));
		host.show(weather, "tablet-trip-weather");
		assertFalse(shows(weather, "Tel Aviv"));
	}

	/** The trip notification's Share for the second trip (Tokyo): the home opens the trips screen on Tokyo, whose share dialog shares Tokyo. */
	@Test
	public void notificationShareSharesNotifiedTrip() throws Exception {
		home();
		host.app.startService(new Intent(host.app, PollingService.class).setAction("app_actions.action.ITINERARY_CHANGED_NOTIFICATION_SHARE")
				.putExtra("NOTIFICATION_TAG", "8002").putExtra("ITINERARY_KEY", "8002"));
		Intent next = host.nextStarted(5000);
		assertEquals(HomeNavigationActivity.class.getName(), next.getComponent().getClassName());
		host.follow(next);
		ItineraryRootActivity trips = (ItineraryRootActivity) host.follow(host.nextStarted(5000));
		assertTrue("the share dialog opens", host.runUntil(5000, () -> shareDialog(trips) != null));
		sendShare(trips, "ann@example.com", "8002");
	}

	/** The weather list's laid-out row of the given city, or null. */
	static View cityRow(ListView list, String city) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.city_main_title);
			if (title != null && city.equals(String.valueOf(title.getText()))) return list.getChildAt(i);
		}
		return null;
	}

	/** A new row's insertion has ended: the city's row is laid out, every row stands in its place at full opacity and the list has no layout pending. */
	static boolean insertionEnded(ListView list, String city) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getAlpha() != 1f || list.getChildAt(i).getTranslationY() != 0f) return false;
		}
		return cityRow(list, city) != null && !list.isLayoutRequested();
	}

	/** The city's row has the list's highlight of the selected row. */
	static boolean highlighted(ListView list, String city) {
		View root = cityRow(list, city).findViewById(R.id.root_view);
		return root.getBackground() instanceof ColorDrawable && ((ColorDrawable) root.getBackground()).getColor() == list.getResources().getColor(R.color.color_t10);
	}

	/** The plan pane of a trip landing in London, on to Frankfurt three days later and home 45 minutes after landing there: the car and connection rows read their words. */
	@Test
	public void planAdvisoryRowsReadTheirWords() throws Exception {
		host.server.addTrips(trip("8005", "London and Frankfurt", "London", "2031-02-01T09:00:00", "2031-02-04T18:00:00").replace("</itinerary>",
				HomeSession.flight("BA178", "BA 178", "JFK", "LHR", "2031-02-01T09:00:00", "2031-02-01T21:00:00") + HomeSession.flight("BA902", "BA 902", "LHR", "FRA", "2031-02-04T08:00:00", "2031-02-04T10:00:00")
						+ HomeSession.flight("LH400", "LH 400", "FRA", "JFK", "2031-02-04T10:45:00", "2031-02-04T18:00:00") + "</itinerary>"));
		ItineraryRootActivity trips = openPlan(home(), "London and Frankfurt");
		host.show(trips, "tablet-plan-advisories");
		String rows = AppHost.texts(trips).toString();
		assertTrue(rows, rows.contains("No car booked in London") && rows.contains("Frankfurt Main (FRA): 45 minutes"));
	}

	/** Flight schedules JFK to LHR (two flights) on a tablet: the detail's header names the flight tapped in the results, not the one on the next page. */
	@Test
	public void flightScheduleDetailHeaderNamesTheTappedFlight() throws Exception {
		FlightSchedulesRootActivity schedules = tile(home(false), R.id.service_flight_search, FlightSchedulesRootActivity.class);
		TravelServicesTest.pick(host, (AutoCompleteTextView) schedules.findViewById(R.id.txt_from), "JFK");
		TravelServicesTest.pick(host, (AutoCompleteTextView) schedules.findViewById(R.id.txt_to), "LHR");
		AppHost.tap(schedules.findViewById(R.id.button_find_flights));
		ListView results = (ListView) schedules.findViewById(R.id.result_list);
		assertTrue(host.runUntil(5000, () -> results.getAdapter() != null && results.getAdapter().getCount() == 2));
		String tapped = textsIn(results.getAdapter().getView(0, null, results));
		AppHost.tapRow(results, 0);
		Activity detail = host.follow(TravelServicesTest.started(host, FlightSchedulesDetailRootActivity.class));
		host.idle(1000);
		host.show(detail, "tablet-flight-schedules-detail");
		String header = ((TextView) detail.findViewById(R.id.txt_subtitle)).getText().toString();
		String airline = header.substring(0, header.lastIndexOf(' '));
		assertTrue(header + " / " + tapped, tapped.contains(airline));
	}

	/** Weather on a portrait tablet that is offline: no forecast can come, yet the city its fix finds (San Francisco) opens in the detail pane when tapped. */
	@Test
	@Config(shadows = HomeJobsTest.PlaceGeocoder.class)
	public void offlineWeatherOpensTheTappedCurrentCity() throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		HomeNavigationActivity home = home(false);
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WeatherForecastRootActivity weather = tile(home, R.id.service_weather, WeatherForecastRootActivity.class);
		ListView list = (ListView) weather.getMasterFragment().getView();
		assertTrue("the list waits for the location", host.runUntil(5000, () -> cityRow(list, weather.getString(R.string.weather_no_current_city_title)) != null));
		host.locate(37.7749, -122.4194);
		assertTrue(host.runUntil(5000, () -> cityRow(list, "San Francisco") != null));
		AppHost.tapRow(list, list.getPositionForView(cityRow(list, "San Francisco")));
		assertTrue(AppHost.texts(weather).toString(), host.runUntil(2000, () -> weather.getDetailFragment().isVisible() && !weather.getMasterFragment().isVisible()
				&& String.valueOf(weather.getSupportActionBar().getTitle()).contains("San Francisco")));
		host.show(weather, "tablet-weather-offline");
	}
}
