package com.welderel.booking;

import static com.welderel.home.HomeJobsTest.utc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletix.booking.HotelAvailability;
import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.account.WelcomeFlow;
import com.welderel.home.HomeSession;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.ui.activities.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Hotel search from the app's booking intent, city suggestion, results, details, room, reservation, confirmation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotelBookingTest {
	AppHost host;

	@After
	public void tearDown() {
		if (host != null) host.stop();
	}

	/**
	 * A tap on a suggestion of the field's drop-down list. Robolectric filters at once where Android filters in the
	 * background, so the app's own query watcher is held back while the tapped suggestion completes the field
	 * (on a device its query answers after the tap is handled).
	 */
	public static void pick(AutoCompleteTextView field, int position) {
		field.showDropDown();
		ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
		TextWatcher query = field.getAdapter() instanceof SuggestionAdapter ? ReflectionHelpers.<TextWatcher>getField(field.getAdapter(), "textWatcher") : null;
		if (query != null) field.removeTextChangedListener(query);
		try {
			AppHost.tapRow(popup.getListView(), position);
		} finally {
			if (query != null) field.addTextChangedListener(query);
		}
	}

	/** A tap on the row of a list, scrolled to it first. */
	static void tap(ListView list, int position) {
		list.setSelection(position);
		AppHost.tapRow(list, position);
	}

	/** The user taps the field and types the text. */
	static void fill(Activity a, int id, String text) {
		TextView field = (TextView) a.findViewById(id);
		AppHost.tap(field);
		field.setText(text);
	}

	/** Fills the reservation screen's guest, billing and new-card fields; the card type is the card spinner's position. */
	static void guestAndCard(Activity r, int cardType, String cardNumber) {
		fill(r, R.id.edit_firstname, "Ann");
		fill(r, R.id.edit_lastname, "Lee");
		fill(r, R.id.edit_email, "ann@example.com");
		fill(r, R.id.edit_phone, "+44 20 7946 0000");
		fill(r, R.id.edit_address, "1 High St");
		fill(r, R.id.edit_city, "Leeds");
		fill(r, R.id.edit_country, "United Kingdom");
		fill(r, R.id.edit_zip, "LS1 1AA");
		((Spinner) r.findViewById(R.id.spinner_card_type)).setSelection(cardType);
		fill(r, R.id.edit_card_number, cardNumber);
		fill(r, R.id.edit_card_exp_month, "12");
		fill(r, R.id.edit_card_exp_year, "2030");
		fill(r, R.id.edit_card_security_number, "123");
	}

	/** Each page of the screen's picture pager shows a served picture (320 px wide, not the 8 px placeholder); returns the page on screen. */
	static View picturePage(Activity a) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.view_pager);
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			Drawable d = ((ImageView) pager.getChildAt(i).findViewById(R.id.img_content)).getDrawable();
			assertTrue(String.valueOf(d), d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 320);
			if (AppHost.reachable(pager.getChildAt(i))) shown = pager.getChildAt(i);
		}
		assertNotNull(shown);
		return shown;
	}

	/** Searches hotels in London from the booking intent (the app's, else a new one on a fresh start): the results screen (its filters opened on the Location tab, London's landmarks listed, and left with Back). */
	private Activity londonResults(Intent booking) throws Exception {
		if (host == null) host = new AppHost();
		Activity search = host.follow(booking == null ? HotelBookingIntents.newBookingIntent(host.app) : booking);
		AutoCompleteTextView city = (AutoCompleteTextView) search.findViewById(R.id.tv_location);
		AppHost.tap(city);
		city.setText("Lond");
		for (int i = 0; i < 50 && city.getAdapter().getCount() == 0; i++) host.idle(100);
		pick(city, 0);
		host.show(search, "hotel-search");
		AppHost.tap(search.findViewById(R.id.button_hotel_search));
		Intent next = host.nextStarted(5000);
		assertNotNull(next);
		Activity results = host.follow(next);
		assertTrue("distances from London's first landmark", host.runUntil(5000, () -> AppHost.texts(results).toString().contains(" from Big Ben")));
		host.show(results, "hotel-results");
		assertTrue("deals-only reads on the toolbar", AppHost.lightControls((android.support.v7.widget.Toolbar) results.findViewById(R.id.toolbar)));
		AppHost.tap(results.findViewById(R.id.btn_filter));
		Activity filters = host.follow(host.nextStarted(5000));
		AppHost.tap(filters.findViewById(R.id.fourth));
		ListView landmarks = (ListView) filters.findViewById(R.id.landmark_list);
		host.runUntil(5000, () -> landmarks.getChildCount() > 0);
		host.show(filters, "hotel-filters");
		assertEquals("Location", text(filters, R.id.fourth));
		assertEquals("tab label on one line", 1, ((TextView) filters.findViewById(R.id.fourth)).getLineCount());
		for (int tab : new int[] { R.id.first, R.id.second, R.id.third, R.id.fourth })
			assertTrue("tab of touch height", filters.findViewById(tab).getHeight() >= 40 * filters.getResources().getDisplayMetrics().density);
		// the stand-in's London rows (landmarks.txt)
		assertTrue(AppHost.texts(filters).toString(), AppHost.texts(filters).containsAll(java.util.Arrays.asList("Big Ben", "Tower of London", "British Museum")));
		filters.onBackPressed();
		return results;
	}

	/** Thames Court from the London results, its details, its first free room: the reservation screen with guest and card filled in. */
	private Activity reservation(Intent booking, String cardNumber) throws Exception {
		ListView hotels = (ListView) londonResults(booking).findViewById(R.id.hotels_list);
		int thames = 0;
		while (!"Thames Court".equals(((HotelAvailability) hotels.getItemAtPosition(thames)).getHotelName())) thames++;
		tap(hotels, thames);
		Activity details = host.follow(host.nextStarted(5000));
		host.idle(2000);
		host.show(details, "hotel-details");
		AppHost.tap(picturePage(details));
		Activity pictures = host.follow(host.nextStarted(5000));
		host.idle(2000);
		host.show(pictures, "hotel-pictures");
		android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) pictures.findViewById(R.id.toolbar);
		assertTrue("the back arrow reads on the toolbar", bar.getNavigationIcon() != null && AppHost.lightControls(bar));
		picturePage(pictures);
		AppHost.tap(details.findViewById(R.id.btn_book));
		Activity rooms = host.follow(host.nextStarted(5000));
		tap((ListView) rooms.findViewById(R.id.hotel_rooms_list), 0);
		Activity r = host.follow(host.nextStarted(5000));
		guestAndCard(r, 6, cardNumber);
		host.show(r, "hotel-reservation");
		return r;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user books in euros (the settings' booking currency); Thames Court charges pounds: the confirmation's total is the form's. */
	@Test
	public void reservationOfARoomEndsOnItsConfirmation() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("KEY_BOOKING_CURRENCY", "EUR").commit();
		Activity r = reservation(null, "4111111111111111");
		String total = text(r, R.id.txt_total);
		AppHost.tap(r.findViewById(R.id.btn_finalize));
		Activity confirmation = host.follow(host.nextStarted(10000));
		host.show(confirmation, "hotel-confirmation");
		assertTrue(text(confirmation, R.id.confirmation_no), text(confirmation, R.id.confirmation_no).matches("H\\d+"));
		assertTrue(AppHost.texts(confirmation).toString(), AppHost.texts(confirmation).contains("Thames Court"));
		assertEquals(total, text(confirmation, R.id.total_payment));
	}

	@Test
	public void reservationWithoutCardNumberOrOfATakenRoomIsRefused() throws Exception {
		Activity r = reservation(null, "");
		AppHost.tap(r.findViewById(R.id.btn_finalize));
		assertEquals(r.getString(R.string.error_enter_credit_card_number), ShadowToast.getTextOfLatestToast());
		assertNull(host.nextStarted(2000));

		fill(r, R.id.edit_card_number, "4111111111111111");
		AppHost.tap(r.findViewById(R.id.btn_finalize));
		assertNotNull(host.nextStarted(10000));
		// the same room for the same nights once more: the server refuses it
		AppHost.tap(r.findViewById(R.id.btn_finalize));
		host.idle(3000);
		assertEquals("The room is no longer available", ShadowToast.getTextOfLatestToast());
		assertNull(host.nextStarted(1000));
	}

	/** A new user signed up from the app's start (location allowed): the home. */
	static HomeActivity signedUpHome(AppHost host) throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "ann@example.com", "secret1");
		return (HomeActivity) host.follow(host.nextStarted(15000));
	}

	/** A new user signed up from the app's start (location allowed) taps the given service on the home's Book tab. */
	static void bookFromHome(AppHost host, long service) throws Exception {
		HomeSession.clickService(HomeSession.tabList(host, signedUpHome(host), 2, R.id.home_booking_list_view), service);
	}

	/** "View details" on the booking's confirmation: the booking's search screen brings the home back, on My trips. */
	static HomeActivity viewDetails(AppHost host, Activity confirmation) throws Exception {
		AppHost.tap(confirmation.findViewById(R.id.btn_go1));
		host.follow(host.nextStarted(5000));
		HomeActivity home = (HomeActivity) host.follow(host.nextStarted(5000));
		assertEquals("My trips", 1, ((ViewPager) home.findViewById(R.id.home_tabs_view_pager)).getCurrentItem());
		return home;
	}

	/** Thames Court booked from the Book tab for tonight and the next night: My trips and the home show the stay with its dates; its plan's item, the hotel's phone. */
	@Test
	public void bookedStayShowsInMyTripsAndOnTheHome() throws Exception {
		host = new AppHost();
		bookFromHome(host, 201);
		Activity r = reservation(host.nextStarted(5000), "4111111111111111");
		AppHost.tap(r.findViewById(R.id.btn_finalize));
		HomeActivity home = viewDetails(host, host.follow(host.nextStarted(10000)));
		SimpleDateFormat day = new SimpleDateFormat("MMM d", Locale.US);
		List<String> stay = Arrays.asList("Thames Court", day.format(new Date()) + ", 2:00 PM - " + day.format(new Date(System.currentTimeMillis() + 2 * 86400000L)) + ", 11:00 AM");
		assertTrue(host.runUntil(15000, () -> AppHost.texts(home).containsAll(stay)));
		host.show(home, "booked-my-trips");
		HomeSession.openTab(host, home, 0);
		assertTrue(AppHost.texts(home).toString(), host.runUntil(15000, () -> AppHost.texts(home).containsAll(stay)));
		host.show(home, "booked-home");
		// the trip's plan, its first row that names the hotel (check-in): the booked item shows the hotel's own phone (data/hotels.txt)
		Activity plan = HomeSession.plan(host, home, "Thames Court");
		host.runUntil(5000, () -> ((ListView) plan.findViewById(R.id.list_view)).getCount() > 2);
		HomeSession.rows(host, plan, "Thames Court");
		Activity item = host.follow(host.nextStarted(5000));
		assertTrue(AppHost.texts(item).toString(), host.runUntil(5000, () -> AppHost.texts(item).contains("+44 20 7946 0321")));
	}

	/** How many items the app holds of a trip it has synced. */
	static int items(String trip) {
		return TripRepository.findTrip(trip) == null ? 0 : TripRepository.findTrip(trip).getItems().size();
	}

	/** The search screen's Search, its first hotel, the hotel's first free room booked: the home that "View details" brings back. */
	private HomeActivity bookFirstHotel(Activity search) throws Exception {
		AppHost.tap(search.findViewById(R.id.button_hotel_search));
		ListView hotels = (ListView) host.follow(host.nextStarted(5000)).findViewById(R.id.hotels_list);
		host.runUntil(5000, () -> hotels.getCount() > 0);
		tap(hotels, 0);
		View book = host.follow(host.nextStarted(5000)).findViewById(R.id.btn_book);
		host.runUntil(5000, () -> book.isEnabled());
		AppHost.tap(book);
		tap((ListView) host.follow(host.nextStarted(5000)).findViewById(R.id.hotel_rooms_list), 0);
		Activity r = host.follow(host.nextStarted(5000));
		guestAndCard(r, 6, "4111111111111111");
		AppHost.tap(r.findViewById(R.id.btn_finalize));
		return viewDetails(host, host.follow(host.nextStarted(10000)));
	}

	/** A Paris trip forwarded with its flights only: a hotel booked for its nights in New York, where its flights leave from and land back, makes a trip of its own and leaves the trip's hotel line whole; its plan's Book a hotel books Rive Gauche for the nights offered, its car row's search a car at CDG; after the sync the trip holds both and its lines and the home's cards for them are gone. */
	@Test
	public void bookingsFromATripsPlanJoinTheTrip() throws Exception {
		host = new AppHost();
		long day = System.currentTimeMillis() / 86400000L * 86400000L + 86400000L, h = 3600000L;
		host.server.addTrips(HomeSession.trip("ann@example.com", "9401", utc(day + 9 * h), utc(day + 88 * h), HomeSession.flight("9401-F1", "AF 7", "JFK", "CDG", utc(day + 9 * h), utc(day + 21 * h)),
				HomeSession.flight("9401-F2", "AF 8", "CDG", "JFK", utc(day + 80 * h), utc(day + 88 * h))).replace("<Name>JFK</Name>", "<Name>JFK</Name><City>New York</City>"));
		HomeActivity home = signedUpHome(host);
		HomeSession.awaitTrip(host, "9401");
		int flights = items("9401");
		// the plan's Book a hotel with the city changed to New York, the user's home: a hotel for the trip's nights there is a trip of its own
		AppHost.tap(HomeSession.plan(host, home, "Trip 9401").findViewById(R.id.btn_book_hotel));
		Activity search = host.follow(host.nextStarted(5000));
		AutoCompleteTextView city = (AutoCompleteTextView) search.findViewById(R.id.tv_location);
		AppHost.tap(city);
		city.setText("New Y");
		host.runUntil(5000, () -> city.getAdapter().getCount() > 0);
		pick(city, 0);
		HomeActivity afterNewYork = bookFirstHotel(search);
		assertTrue(AppHost.texts(afterNewYork).toString(), host.runUntil(15000, () -> AppHost.texts(afterNewYork).containsAll(Arrays.asList("Trip 9401", "Harbor View Inn"))));
		SimpleDateFormat date = new SimpleDateFormat("MMM d", Locale.US);
		date.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		String paris = HomeSession.rows(host, HomeSession.plan(host, afterNewYork, "Trip 9401"), "");
		assertTrue(paris, !paris.contains("Harbor View Inn") && paris.contains("No hotel in Paris for 3 night(s), " + date.format(new Date(day)) + " - " + date.format(new Date(day + 72 * h))));

		AppHost.tap(HomeSession.plan(host, afterNewYork, "Trip 9401").findViewById(R.id.btn_book_hotel));
		HomeActivity afterHotel = bookFirstHotel(host.follow(host.nextStarted(5000)));
		host.runUntil(15000, () -> items("9401") > flights);

		HomeSession.rows(host, HomeSession.plan(host, afterHotel, "Trip 9401"), "No car booked in Paris");
		Activity cars = host.follow(host.nextStarted(5000));
		fill(cars, R.id.age_of_traveler, "30");
		AppHost.tap(cars.findViewById(R.id.btn_search));
		ListView list = (ListView) host.follow(host.nextStarted(5000)).findViewById(R.id.car_list);
		host.runUntil(5000, () -> list.getChildCount() > 0);
		tap(list, 0);
		AppHost.tap(host.follow(host.nextStarted(5000)).findViewById(R.id.btn_continue));
		Activity r = host.follow(host.nextStarted(5000));
		guestAndCard(r, 3, "4111111111111111");
		AppHost.tap(r.findViewById(R.id.btn_finalize));
		HomeActivity afterCar = viewDetails(host, host.follow(host.nextStarted(10000)));
		host.runUntil(15000, () -> items("9401") > flights + 1);
		String trips = AppHost.texts(afterCar).toString();
		assertTrue(trips, trips.contains("Trip 9401") && !trips.contains("Rive Gauche") && !trips.contains("car rental"));
		String plan = HomeSession.rows(host, HomeSession.plan(host, afterCar, "Trip 9401"), "");
		assertTrue(plan, plan.contains("Rive Gauche") && plan.contains("Enterprise - Pick-up") && !plan.contains("No hotel in Paris") && !plan.contains("No car booked in Paris"));
		HomeSession.openTab(host, afterCar, 0);
		assertTrue(AppHost.texts(afterCar).toString(), host.runUntil(10000, () -> AppHost.texts(afterCar).toString().contains("Trip 9401")
				&& !AppHost.texts(afterCar).toString().contains("No hotel booked") && !AppHost.texts(afterCar).toString().contains("Need a car")));
	}

	/** The user taps the search screen's guest count: its picker opens, and 2 adults picked there show, with the minus button on. */
	@Test
	public void guestCountTapOpensTheGuestPicker() throws Exception {
		host = new AppHost();
		Activity search = host.follow(HotelBookingIntents.newBookingIntent(host.app));
		View guests = search.findViewById(R.id.txt_guest);
		assertTrue(AppHost.reachable(guests));
		long t = android.os.SystemClock.uptimeMillis();
		guests.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		guests.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("the guest picker", picker);
		shadowOf(picker).clickOnItem(1);
		assertEquals("2 adults", text(search, R.id.txt_guest));
		assertTrue(search.findViewById(R.id.btn_guest_minus).isEnabled());
	}

	/** Thames Court's details from the London results: the screen shows the hotel's description as the server sends it. */
	@Test
	public void hotelDetailsShowTheHotelsDescription() throws Exception {
		ListView hotels = (ListView) londonResults(null).findViewById(R.id.hotels_list);
		int thames = 0;
		while (!"Thames Court".equals(((HotelAvailability) hotels.getItemAtPosition(thames)).getHotelName())) thames++;
		tap(hotels, thames);
		Activity details = host.follow(host.nextStarted(5000));
		// the stand-in's description of the hotel (BookingHandlers.hotelDetails)
		assertTrue(AppHost.texts(details).toString(), host.runUntil(5000, () -> AppHost.texts(details).contains("Thames Court, a 4-star hotel at 45 Strand, London.")));
	}
}
