package com.welderel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.CompletionInfo;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.welderel.AppHost;
import com.welderel.LimoReservationActivity;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.singlepane.ShareTripRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.MiscNotificationsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home dashboard jobs, run from the home screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = TabWidgetShadow.class)
public class HomeJobsTest {
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private HomeActivity home(String email) throws Exception {
		HomeSession.signUp(host, email);
		HomeActivity home = host.start(HomeActivity.class);
		host.idle(3000);
		return home;
	}

	/** The signed-in traveller's home shows the next-trip and trip-summary cards of the trip synced from the stand-in, dated from its first to its last day. */
	@Test
	public void homeShowsNextTripCards() throws Exception {
		HomeActivity home = home(HomeSession.EMAIL);
		HomeSession.awaitTrip(host, "7001");
		host.idle(2000);
		String texts = AppHost.texts(home).toString();
		System.out.println("home " + texts);
		assertTrue(texts, texts.contains("Business trip to London") && texts.contains("BA 112"));
		assertTrue(texts, texts.contains("Jan 10, 6:30 PM - Jan 14, 11:05 AM"));
	}

	/** During a trip: the home's weather card shows the forecast of the trip's city, Frankfurt (the stand-in marks the hotel's place as on the trip). */
	@Test
	public void homeDuringATripShowsItsWeather() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		String start = f.format(new Date(now - 86400000L)), end = f.format(new Date(now + 3 * 86400000L));
		host.server.addTrips("<mail from=\"frankfurt@example.com\"><itinerary Id=\"8101\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"8101\" State=\"ACTIVE\" Version=\"1\"><Name>Frankfurt fair</Name>"
				+ "<StartDate>" + start + "</StartDate><EndDate>" + end + "</EndDate><City>Frankfurt</City><isUnassigned>false</isUnassigned></ItineraryInfo></Item>"
				+ "<Item><Hotel Id=\"8101-H1\" State=\"ACTIVE\" Version=\"1\"><Name>Hotel am Main</Name><Checkin>" + start + "</Checkin><Checkout>" + end + "</Checkout><CheckinUTC>" + start + "</CheckinUTC><CheckoutUTC>" + end + "</CheckoutUTC>"
				+ "<Location><Name>Hotel am Main</Name><City>Frankfurt</City><CityId>2925533</CityId><CountryCode>DE</CountryCode><Latitude>50.1109</Latitude><Longitude>8.6821</Longitude><MapIndicator>true</MapIndicator></Location>"
				+ "</Hotel></Item></itinerary></mail>");
		HomeActivity home = home("frankfurt@example.com");
		HomeSession.awaitTrip(host, "8101");
		// Frankfurt today in data/weather.txt: Showers, 36-45 F
		assertTrue(AppHost.texts(home).toString(), host.runUntil(10000, () -> AppHost.texts(home).toString().contains("45°/36°")));
	}

	/** Rotating home rebinds its sync status to the polling service: the closed screens leave no callback behind (Android calls no onServiceDisconnected on an explicit unbind). */
	@Test
	public void rotatedHomeLeavesNoSyncCallbackBehind() throws Exception {
		shadowOf(host.app).setUnbindServiceCallsOnServiceDisconnected(false);
		HomeActivity home = home(HomeSession.EMAIL);
		host.rotate(host.rotate(home));
		host.idle(500);
		android.os.RemoteCallbackList<?> callbacks = ReflectionHelpers.getField(host.service(com.welderel.PollingService.class), "callbacks");
		assertEquals(1, callbacks.getRegisteredCallbackCount());
	}

	/** Add-trip menu opens the stand-in's wizard page; its close page makes the app sync. */
	@Test
	public void addTripPageClosesAndSyncs() throws Exception {
		HomeActivity home = home(HomeSession.EMAIL);
		shadowOf(home).clickMenuItem(R.id.action_add_new);
		Intent next = host.nextStarted(5000);
		assertEquals(WebviewRootActivity.class.getName(), next.getComponent().getClassName());
		Activity web = host.follow(next);
		String url = HomeSession.loadedUrl(web);
		System.out.println("wizard " + url);
		assertTrue(url, url.startsWith(host.server.getBaseUrl() + "/trips/trip/add.ahtml"));
		int before = host.server.getLog().size();
		android.webkit.WebView view = HomeSession.webView(web);
		shadowOf(view).getWebViewClient().onPageStarted(view, host.server.getBaseUrl() + "/trips/close.ahtml", null);
		host.idle(3000);
		java.util.List<String> after = host.server.getLog().subList(before, host.server.getLog().size());
		System.out.println("after close " + after);
		assertTrue(web.isFinishing());
		assertTrue(after.toString(), after.toString().contains("pastTrips") || after.toString().contains("SyncOperation"));
	}

	private Activity share(HomeActivity home) throws Exception {
		HomeSession.awaitTrip(host, "7001");
		MiscNotificationsManager.getInstance().openItinerary(home, TripRepository.findTrip("7001"));
		Intent next = host.nextStarted(5000);
		assertEquals(ShareTripRootActivity.class.getName(), next.getComponent().getClassName());
		return host.follow(next);
	}

	/** The device's contacts provider (Robolectric has none): one contact, Bob Stone, whose name or address matches the filter. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			if ("bob stone bob@example.com".contains(uri.getLastPathSegment().toLowerCase())) c.addRow(new Object[] { "Bob Stone", "bob@example.com" });
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A trip shared with a recipient picked from the contacts suggestions reaches the stand-in's share service and the app confirms it. */
	@Test
	public void shareTripWithRecipient() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity share = share(home(HomeSession.EMAIL));
		AutoCompleteTextView field = (AutoCompleteTextView) share.findViewById(R.id.retv_contact);
		field.append("Bob"); // typed at the cursor: the suggestions filter runs
		for (int i = 0; i < 50 && field.getAdapter().getCount() == 0; i++) host.idle(100);
		field.showDropDown(); // Robolectric's window has no focus, so the list does not open by itself
		field.onCommitCompletion(new CompletionInfo(0, 0, null)); // picks the first suggestion
		assertTrue(field.getText().toString(), field.getText().toString().contains("<bob@example.com>"));
		shadowOf(share).clickMenuItem(R.id.action_share);
		host.idle(3000);
		System.out.println("reports " + host.server.getReports() + " toast " + ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.getReports().toString(), host.server.getReports().toString().contains("shareTrip " + HomeSession.EMAIL + " 7001 [bob@example.com]"));
		assertEquals(share.getString(R.string.share_trip_shared_trip_success), ShadowToast.getTextOfLatestToast());
	}

	/** No recipient: the app sends nothing; text without an address gets the format hint. */
	@Test
	public void shareWithNoRecipientSendsNothing() throws Exception {
		Activity share = share(home(HomeSession.EMAIL));
		shadowOf(share).clickMenuItem(R.id.action_share);
		host.idle(1000);
		assertNull(ShadowToast.getTextOfLatestToast());
		((TextView) share.findViewById(R.id.retv_contact)).setText(",");
		shadowOf(share).clickMenuItem(R.id.action_share);
		host.idle(1000);
		assertEquals(share.getString(R.string.share_trip_email_format_message), ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.getLog().toString(), !host.server.getLog().toString().contains("shareTripServlet"));
	}

	/** The booking tab's limo row opens the limo reservation; its equipment-rental and insurance rows open the partner pages in the app's web screen. */
	@Test
	public void bookingTabOpensPartnerPages() throws Exception {
		HomeActivity home = home("partner@example.com");
		ListView list = HomeSession.tabList(host, home, 2, R.id.home_booking_list_view);
		int limo = 0;
		while (list.getAdapter().getItemId(limo) != 203) limo++;
		// the user scrolls down to the last row
		list.setSelection(limo);
		AppHost.tapRow(list, limo);
		assertEquals(LimoReservationActivity.class.getName(), host.nextStarted(5000).getComponent().getClassName());
		HomeSession.clickService(list, 204);
		Activity web = host.follow(host.nextStarted(5000));
		assertEquals(home.getString(R.string.equipment_rental_link), HomeSession.loadedUrl(web));
		HomeSession.clickService(list, 205);
		web = host.follow(host.nextStarted(5000));
		assertEquals(home.getString(R.string.travel_insurance_link), HomeSession.loadedUrl(web));
	}

	/** The services tab's feedback row opens the stand-in's feedback page for this user. */
	@Test
	public void servicesFeedbackOpensFeedbackPage() throws Exception {
		HomeActivity home = home("feedback@example.com");
		ListView list = HomeSession.tabList(host, home, 3, R.id.home_services_list_view);
		long id = 16;
		for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItemId(i) == 18) id = 18;
		HomeSession.clickService(list, id);
		Intent next = host.nextStarted(5000);
		assertEquals(WebviewRootActivity.class.getName(), next.getComponent().getClassName());
		String url = HomeSession.loadedUrl(host.follow(next));
		System.out.println("feedback " + url);
		assertTrue(url, url.startsWith(host.server.getBaseUrl() + "/mobile-web/feedback/"));
	}

	/** With no upcoming trips, "add to contacts" asks first, then opens the contacts app with the forwarding address. */
	@Test
	public void noUpcomingTripsAddsForwardingAddressToContacts() throws Exception {
		HomeActivity home = home("newbie@example.com");
		host.idle(2000);
		System.out.println("empty home " + AppHost.texts(home));
		AppHost.tap(home.findViewById(R.id.no_upcoming_trip_btn_add_to_contacts));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(home.getString(R.string.no_upcoming_trips_card_approval_dialog, home.getString(R.string.forward_email_address)),
				shadowOf(dialog).getMessage().toString());
		AppHost.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		host.idle(300);
		Intent insert = shadowOf(home).getNextStartedActivity();
		while (insert != null && !Intent.ACTION_INSERT.equals(insert.getAction())) insert = shadowOf(home).getNextStartedActivity();
		assertNotNull(insert);
		assertEquals(home.getString(R.string.forward_email_address), insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
	}

	/** The phone's geocoder (Robolectric's finds no address): the address of the place asked about. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.UK);
			a.setLatitude(lat);
			a.setLongitude(lon);
			return Collections.singletonList(a);
		}
	}

	/** With no trip under way: the phone is in New York, so the home's missing-hotel card offers the stand-in's hotels there, each with its price and picture. */
	@Test
	@org.robolectric.annotation.Config(shadows = PlaceGeocoder.class)
	public void homeOffersHotelsInTheCurrentCity() throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		HomeActivity home = home("newyork@example.com");
		// the phone's first fix comes after the home has built its cards
		host.locate(40.7637, -73.9815);
		// the first hotel's picture (data/images) comes in
		assertTrue(AppHost.texts(home).toString(), host.runUntil(10000, () -> home.findViewById(R.id.mac_parallax_img) != null && ((ImageView) home.findViewById(R.id.mac_parallax_img)).getDrawable() != null));
		View hotel = (View) home.findViewById(R.id.mac_parallax_img).getParent();
		// data/hotels.txt: Harbor View Inn, nearest New York's centre, $189 a night
		assertEquals("Harbor View Inn", ((TextView) hotel.findViewById(R.id.mac_accomodation_name_text)).getText().toString());
		assertEquals("$189", ((TextView) hotel.findViewById(R.id.mac_book_pricing_new)).getText().toString());
		// tapping its picture asks the stand-in for this one hotel: its details open
		AppHost.tap(home.findViewById(R.id.mac_parallax_img));
		Activity details = host.follow(host.nextStarted(5000));
		assertTrue(AppHost.texts(details).toString(), host.runUntil(10000, () -> AppHost.texts(details).contains("$189")));
		assertTrue(AppHost.texts(details).toString(), AppHost.texts(details).contains("Harbor View Inn"));
	}

	public static String utc(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis / 60000 * 60000));
	}

	/** A trip landing in London with three nights and no hotel or car: the home offers London's hotels and a car there, whose button opens the car search for those days; both go once the trip has them. */
	@Test
	public void homeOffersHotelAndCarForAStayWithout() throws Exception {
		long day = System.currentTimeMillis() / 86400000L * 86400000L + 86400000L, h = 3600000L;
		String out = HomeSession.flight("9101-F1", "BA 178", "JFK", "LHR", utc(day + 9 * h), utc(day + 21 * h)), back = HomeSession.flight("9101-F2", "BA 177", "LHR", "JFK", utc(day + 80 * h), utc(day + 88 * h));
		host.server.addTrips(HomeSession.trip("london@example.com", "9101", utc(day + 9 * h), utc(day + 88 * h), out, back));
		HomeActivity home = home("london@example.com");
		HomeSession.awaitTrip(host, "9101");
		// data/hotels.txt: Thames Court, London
		assertTrue(AppHost.texts(home).toString(), host.runUntil(10000, () -> AppHost.texts(home).toString().contains("Thames Court")));
		String texts = AppHost.texts(home).toString();
		assertTrue(texts, texts.contains("No hotel booked:\n3 nights") && texts.contains("London, GB") && texts.contains("Need a car in London?"));
		AppHost.tap(home.findViewById(R.id.car_rental_btn));
		Activity cars = host.follow(host.nextStarted(5000));
		assertEquals(com.welderel.carbooking.CarSearchActivity.class, cars.getClass());
		SimpleDateFormat f = new SimpleDateFormat("MMM d, yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		String car = AppHost.texts(cars).toString();
		assertTrue(car, car.contains("London, GB - (LHR) London Heathrow") && car.contains(f.format(new Date(day + 21 * h))) && car.contains(f.format(new Date(day + 80 * h))));
		String plan = HomeSession.rows(host, HomeSession.plan(host, home, "Trip 9101"), "");
		assertTrue(plan, plan.contains("No hotel in London for 3 night(s)") && plan.contains("No car booked in London"));
		// the stay's lines follow the flight that lands there
		assertTrue(plan, plan.contains("BA 178") && plan.indexOf("BA 178") < plan.indexOf("No hotel in London"));
		HomeSession.openTab(host, home, 0);

		String hotel = "<Item><Hotel Id=\"9101-H1\" State=\"ACTIVE\" Version=\"1\"><Name>Hotel London</Name><Checkin>" + utc(day + 22 * h) + "</Checkin><Checkout>" + utc(day + 79 * h) + "</Checkout><CheckinUTC>" + utc(day + 22 * h) + "</CheckinUTC><CheckoutUTC>" + utc(day + 79 * h) + "</CheckoutUTC><Location><City>London</City></Location></Hotel></Item>";
		String rental = "<Item><CarRental Id=\"9101-C1\" State=\"ACTIVE\" Version=\"1\"><PickUpDateTime>" + utc(day + 22 * h) + "</PickUpDateTime><PickUpDateTimeUTC>" + utc(day + 22 * h) + "</PickUpDateTimeUTC><DropOffDateTime>" + utc(day + 79 * h) + "</DropOffDateTime><DropOffDateTimeUTC>" + utc(day + 79 * h) + "</DropOffDateTimeUTC></CarRental></Item>";
		Object synced = TripRepository.findTrip("9101");
		host.server.addTrips(HomeSession.trip("london@example.com", "9101", utc(day + 9 * h), utc(day + 88 * h), out, hotel, rental, back));
		com.welderel.PollingService.requestManualSync(host.app);
		assertTrue(AppHost.texts(home).toString(), host.runUntil(15000, () -> TripRepository.findTrip("9101") != synced && AppHost.texts(home).toString().contains("Trip 9101")
				&& !AppHost.texts(home).toString().contains("No hotel booked") && !AppHost.texts(home).toString().contains("Need a car")));
	}

	/** The home's flight card links a flight to the next one leaving 45 minutes after it lands there; a four-hour gap has no link. */
	@Test
	public void homeLinksAConnectionAtRisk() throws Exception {
		long now = System.currentTimeMillis(), h = 3600000L, m = 60000L;
		String first = HomeSession.flight("9201-F1", "BA 902", "LHR", "FRA", utc(now + 3 * h), utc(now + 5 * h));
		String link = host.app.getString(R.string.advisory_line_connected_flights);
		host.server.addTrips(HomeSession.trip("frankfurt@example.com", "9201", utc(now + 3 * h), utc(now + 15 * h), first, HomeSession.flight("9201-F2", "LH 400", "FRA", "JFK", utc(now + 5 * h + 45 * m), utc(now + 15 * h))));
		HomeActivity home = home("frankfurt@example.com");
		HomeSession.awaitTrip(host, "9201");
		assertTrue(AppHost.texts(home).toString(), host.runUntil(10000, () -> AppHost.texts(home).toString().contains(link)));
		String texts = AppHost.texts(home).toString();
		int at = texts.indexOf(link);
		assertTrue(texts, texts.lastIndexOf("BA 902", at) >= 0 && texts.indexOf("LH 400", at) > at);
		String plan = HomeSession.rows(host, HomeSession.plan(host, home, "Trip 9201"), "");
		assertTrue(plan, plan.contains("Frankfurt Main (FRA): 45 minutes"));
		HomeSession.openTab(host, home, 0);

		Object synced = TripRepository.findTrip("9201");
		host.server.addTrips(HomeSession.trip("frankfurt@example.com", "9201", utc(now + 3 * h), utc(now + 19 * h), first, HomeSession.flight("9201-F2", "LH 400", "FRA", "JFK", utc(now + 9 * h), utc(now + 19 * h))));
		com.welderel.PollingService.requestManualSync(host.app);
		assertTrue(AppHost.texts(home).toString(), host.runUntil(15000, () -> TripRepository.findTrip("9201") != synced && AppHost.texts(home).toString().contains("LH 400")
				&& !AppHost.texts(home).toString().contains(link)));
	}

	/** Reads the past-trips card's words for two past trips, taps its map and returns the pins of the full map it opens, out of which the user backs. */
	private TreeSet<String> pastTripPins(Activity home, String title) throws Exception {
		TextView words = (TextView) home.findViewById(R.id.card_past_locations_description);
		assertTrue(words.getText().toString(), host.runUntil(10000, () -> words.getText().toString().equals(title)));
		AppHost.tap(home.findViewById(R.id.card_past_locations_transparent_overlay));
		Activity map = host.follow(host.nextStarted(5000));
		Fragment wrapper = ((FragmentActivity) map).getSupportFragmentManager().getFragments().get(0);
		Object google = ((SupportMapFragment) wrapper.getChildFragmentManager().getFragments().get(0)).getMap();
		TreeSet<String> pins = new TreeSet<String>();
		for (Marker m : ReflectionHelpers.<List<Marker>>getField(google, "markers")) pins.add(m.getPosition().toString());
		map.finish();
		return pins;
	}

	/** With no trip ahead: the past-trips card counts this year's two trips, to Frankfurt and Chicago, with a pin for each; so it does after the phone is turned twice. */
	@Test
	public void homeShowsThisYearsPastDestinations() throws Exception {
		long day = System.currentTimeMillis() / 86400000L * 86400000L, h = 3600000L;
		host.server.addTrips(HomeSession.trip("past@example.com", "9301", utc(day - 134 * h), utc(day - 102 * h),
				"<Item><Hotel Id=\"9301-H1\" State=\"ACTIVE\" Version=\"1\"><Name>Hotel am Main</Name><Location><City>Frankfurt</City></Location></Hotel></Item>"));
		host.server.addTrips(HomeSession.trip("past@example.com", "9302", utc(day - 134 * h), utc(day - 78 * h),
				"<Item><Hotel Id=\"9302-H1\" State=\"ACTIVE\" Version=\"1\"><Name>Lakeside Inn</Name><Location><City>Chicago</City></Location></Hotel></Item>"));
		// trips that began last year (in a year's first days) are counted under "Your past trips"
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(day - 134 * h);
		String title = (start.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "This year" : "Your past trips") + ": 2 trips, 2 destinations";
		// data/cities.txt: Chicago, Frankfurt
		String pins = "[lat/lng: (41.85,-87.65), lat/lng: (50.1155,8.6842)]";
		Activity home = home("past@example.com");
		assertEquals(pins, pastTripPins(home, title).toString());
		assertEquals(pins, pastTripPins(host.rotate(host.rotate(home)), title).toString());
	}

	/** A car rental forwarded without the rental company's name: the trip's plan titles its drop-off row as its pick-up row, with no "null". */
	@Test
	public void planTitlesTheDropOffOfARentalWithoutCompany() throws Exception {
		long day = System.currentTimeMillis() / 86400000L * 86400000L + 86400000L, h = 3600000L;
		String rental = "<Item><CarRental Id=\"9401-C1\" State=\"ACTIVE\" Version=\"1\"><PickUpDateTime>" + utc(day + 10 * h) + "</PickUpDateTime><PickUpDateTimeUTC>" + utc(day + 10 * h) + "</PickUpDateTimeUTC><PickupLocation><Name>Heathrow</Name><City>London</City></PickupLocation><DropOffDateTime>" + utc(day + 58 * h) + "</DropOffDateTime><DropOffDateTimeUTC>" + utc(day + 58 * h)
				+ "</DropOffDateTimeUTC><DropoffLocation><Name>Heathrow</Name><City>London</City></DropoffLocation></CarRental></Item>";
		host.server.addTrips(HomeSession.trip("rental@example.com", "9401", utc(day + 9 * h), utc(day + 60 * h), rental));
		HomeActivity home = home("rental@example.com");
		HomeSession.awaitTrip(host, "9401");
		String plan = HomeSession.rows(host, HomeSession.plan(host, home, "Trip 9401"), "");
		assertTrue(plan, plan.contains(" - Pick-up") && plan.contains(" - Drop-off") && !plan.contains("null"));
	}

	/** A map link on the trip page, its longitude last ("map/map.html?latitude=..&longitude=.."), opens the app's map with a pin there. */
	@Test
	public void tripPageMapLinkOpensTheMap() throws Exception {
		HomeActivity home = home(HomeSession.EMAIL);
		shadowOf(home).clickMenuItem(R.id.action_add_new);
		Activity web = host.follow(host.nextStarted(5000));
		android.webkit.WebView view = HomeSession.webView(web);
		shadowOf(view).getWebViewClient().onPageStarted(view, host.server.getBaseUrl() + "/trips/map/map.html?latitude=50.1109&longitude=8.6821", null);
		Intent next = host.nextStarted(5000);
		while (next != null && next.getComponent() == null) next = host.nextStarted(2000);
		assertNotNull("the map opens", next);
		Activity map = host.follow(next);
		host.idle(1000);
		Fragment wrapper = ((FragmentActivity) map).getSupportFragmentManager().getFragments().get(0);
		Object google = ((SupportMapFragment) wrapper.getChildFragmentManager().getFragments().get(0)).getMap();
		List<Marker> pins = ReflectionHelpers.<List<Marker>>getField(google, "markers");
		assertEquals("lat/lng: (50.1109,8.6821)", pins.get(0).getPosition().toString());
	}

	/** A map link on the trip page, its title last ("map/map.html?latitude=..&longitude=..&title=.."), opens the app's map under that title. */
	@Test
	public void tripPageMapLinkWithTheTitleLastNamesThePlace() throws Exception {
		HomeActivity home = home(HomeSession.EMAIL);
		shadowOf(home).clickMenuItem(R.id.action_add_new);
		Activity web = host.follow(host.nextStarted(5000));
		android.webkit.WebView view = HomeSession.webView(web);
		shadowOf(view).getWebViewClient().onPageStarted(view, host.server.getBaseUrl() + "/trips/map/map.html?latitude=50.1109&longitude=8.6821&title=Messe%20Frankfurt", null);
		Intent next = host.nextStarted(5000);
		while (next != null && next.getComponent() == null) next = host.nextStarted(2000);
		assertNotNull("the map opens", next);
		assertEquals("Messe Frankfurt", next.getStringExtra("MAP_DEFAULT_PARAMETER_TITLE"));
	}

	/** The plan of a trip under way: Get directions on a car rental with no drop-off place (only a pick-up city) opens no route and fails nothing. */
	@Test
	public void planDirectionsForACarWithoutDropOffPlace() throws Exception {
		long now = System.currentTimeMillis(), h = 3600000L;
		String rental = "<Item><CarRental Id=\"9401-C1\" State=\"ACTIVE\" Version=\"1\"><RentalCompany>Hertz</RentalCompany><PickUpDateTime>" + utc(now - h) + "</PickUpDateTime><PickUpDateTimeUTC>" + utc(now - h)
				+ "</PickUpDateTimeUTC><DropOffDateTime>" + utc(now + 40 * h) + "</DropOffDateTime><DropOffDateTimeUTC>" + utc(now + 40 * h) + "</DropOffDateTimeUTC><PickupLocation><City>Boston</City></PickupLocation></CarRental></Item>";
		host.server.addTrips(HomeSession.trip("drive@example.com", "9401", utc(now - 2 * h), utc(now + 48 * h), rental));
		HomeActivity home = home("drive@example.com");
		HomeSession.awaitTrip(host, "9401");
		Activity plan = HomeSession.plan(host, home, "Trip 9401");
		ListView rows = (ListView) plan.findViewById(R.id.list_view);
		assertTrue(host.runUntil(5000, () -> rows.getAdapter() != null && rows.getCount() > 1));
		int car = -1;
		for (int i = 0; i < rows.getCount() && car < 0; i++) {
			if (rows.getItemAtPosition(i) instanceof com.welderel.ui.ItineraryRowModel && ((com.welderel.ui.ItineraryRowModel) rows.getItemAtPosition(i)).getItemNumber() == 1) car = i;
		}
		assertTrue("the plan has the car's row", car >= 0);
		rows.setSelection(car); // the user scrolls to the car
		host.idle(100);
		View row = rows.getChildAt(car - rows.getFirstVisiblePosition());
		assertTrue(rows.showContextMenuForChild(row)); // the long press
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("the row's menu", menu);
		ListView items = menu.getListView();
		int directions = -1;
		for (int i = 0; i < items.getCount(); i++) if (String.valueOf(items.getItemAtPosition(i)).equals(plan.getString(R.string.text_get_directions))) directions = i;
		assertTrue("the menu offers directions", directions >= 0);
		items.performItemClick(items.getChildAt(directions), directions, items.getItemIdAtPosition(directions));
		host.idle(300);
		for (Intent started; (started = shadowOf(host.app).getNextStartedActivity()) != null; ) {
			assertTrue("no route without a drop-off place: " + started, !Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}

	/** A recipient whose contact name holds a comma, as the recipient field writes its chip (the name quoted): the trip is shared with that address. */
	@Test
	public void shareTripWithRecipientNamedWithAComma() throws Exception {
		Activity share = share(home(HomeSession.EMAIL));
		((TextView) share.findViewById(R.id.retv_contact)).setText("\"Stone, Bob\" <bob@example.com>, ");
		shadowOf(share).clickMenuItem(R.id.action_share);
		assertTrue(host.server.getReports().toString(), host.runUntil(5000, () -> host.server.getReports().toString().contains("shareTrip " + HomeSession.EMAIL + " 7001 [bob@example.com]")));
	}

	/** A trip through London, Paris and Tel Aviv with no hotel booked anywhere: the home offers hotels for two of its stays, no more. */
	@Test
	public void homeOffersHotelsForTwoStaysAtMost() throws Exception {
		long day = System.currentTimeMillis() / 86400000L * 86400000L + 86400000L, h = 3600000L;
		host.server.addTrips(HomeSession.trip("europe@example.com", "9501", utc(day + 9 * h), utc(day + 166 * h),
				HomeSession.flight("9501-F1", "BA 178", "JFK", "LHR", utc(day + 9 * h), utc(day + 21 * h)),
				HomeSession.flight("9501-F2", "AF 1381", "LHR", "CDG", utc(day + 58 * h), utc(day + 60 * h)),
				HomeSession.flight("9501-F3", "LY 324", "CDG", "TLV", utc(day + 106 * h), utc(day + 110 * h)),
				HomeSession.flight("9501-F4", "LY 1", "TLV", "JFK", utc(day + 154 * h), utc(day + 166 * h))));
		HomeActivity home = home("europe@example.com");
		HomeSession.awaitTrip(host, "9501");
		String booked = home.getString(R.string.missing_accommodation) + ":";
		assertTrue(AppHost.texts(home).toString(), host.runUntil(10000, () -> AppHost.texts(home).toString().contains(booked)));
		host.idle(1000);
		int cards = 0;
		for (String t : AppHost.texts(home)) if (t.startsWith(booked)) cards++;
		assertEquals(AppHost.texts(home).toString(), 2, cards);
	}

	/** A stay of 70 nights in London with no hotel: the home's missing-hotel card counts all 70 nights. */
	@Test
	public void homeCountsEveryNightOfALongStay() throws Exception {
		long day = System.currentTimeMillis() / 86400000L * 86400000L + 86400000L, h = 3600000L;
		host.server.addTrips(HomeSession.trip("longstay@example.com", "9502", utc(day + 9 * h), utc(day + 70 * 24 * h + 18 * h),
				HomeSession.flight("9502-F1", "BA 178", "JFK", "LHR", utc(day + 9 * h), utc(day + 21 * h)),
				HomeSession.flight("9502-F2", "BA 177", "LHR", "JFK", utc(day + 70 * 24 * h + 10 * h), utc(day + 70 * 24 * h + 18 * h))));
		HomeActivity home = home("longstay@example.com");
		HomeSession.awaitTrip(host, "9502");
		String booked = home.getString(R.string.missing_accommodation) + ":";
		assertTrue(AppHost.texts(home).toString(), host.runUntil(10000, () -> AppHost.texts(home).toString().contains(booked)));
		assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).toString().contains(booked + "\n" + home.getString(R.string.more_than) + " 70 nights"));
	}

	/** During a trip, without the location permission: the weather card's first page is the current-location slot, then the home city's and the trip city's; tapping the trip city's page opens that city's forecast. */
	@Test
	public void weatherCardOpensTheTappedCitysForecast() throws Exception {
		long now = System.currentTimeMillis(), h = 3600000L;
		String hotel = "<Item><Hotel Id=\"8201-H1\" State=\"ACTIVE\" Version=\"1\"><Name>Hotel am Main</Name><Checkin>" + utc(now - 24 * h) + "</Checkin><Checkout>" + utc(now + 72 * h) + "</Checkout><CheckinUTC>" + utc(now - 24 * h)
				+ "</CheckinUTC><CheckoutUTC>" + utc(now + 72 * h) + "</CheckoutUTC><Location><Name>Hotel am Main</Name><City>Frankfurt</City><CityId>2925533</CityId><CountryCode>DE</CountryCode><Latitude>50.1109</Latitude><Longitude>8.6821</Longitude><MapIndicator>true</MapIndicator></Location></Hotel></Item>";
		host.server.addTrips(HomeSession.trip("fair@example.com", "8201", utc(now - 24 * h), utc(now + 72 * h), hotel));
		HomeSession.signUp(host, "fair@example.com");
		com.galletix.weather.CityRecord newYork = new com.galletix.weather.CityRecord(); // the home city picked on the sign-up form
		newYork.m_aStringName = "New York";
		newYork.m_aStringWeatherStation = newYork.m_aStringCityId = "5128581";
		newYork.mCountryCode = "US";
		com.welderel.AppSettings.getInstance(host.app).setHomeCity(newYork);
		HomeActivity home = host.start(HomeActivity.class);
		HomeSession.awaitTrip(host, "8201");
		assertTrue(AppHost.texts(home).toString(), host.runUntil(10000, () -> AppHost.texts(home).containsAll(java.util.Arrays.asList("Current Location", "New York", "Frankfurt"))));
		android.view.ViewGroup strip = (android.view.ViewGroup) home.findViewById(R.id.wether_card_cities_container);
		View frankfurt = null;
		for (int i = 0; i < strip.getChildCount(); i++) if ("Frankfurt".equals(((TextView) strip.getChildAt(i)).getText().toString())) frankfurt = strip.getChildAt(i);
		assertNotNull("the strip names the trip's city", frankfurt);
		View pager = home.findViewById(R.id.horizontal_pager);
		touch(frankfurt); // the user taps the city's name: the pager turns to its page
		for (int i = 0; i < 20; i++) {
			host.idle(50);
			pager.computeScroll();
		}
		touch(pager); // and taps its forecast
		Intent forecast = host.nextStarted(5000);
		assertNotNull("a tap on the city's forecast opens it", forecast);
		assertEquals("2925533", forecast.getStringExtra("city_id_key"));
	}

	/** A tap on the view as a finger makes it: down and up at its middle. */
	private static void touch(View v) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue("reachable by touch", AppHost.reachable(v));
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}
}
