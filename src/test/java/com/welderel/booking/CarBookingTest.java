/*
 * Takes one car booking through the app's screens. A newly signed-up user taps a booking service
 * on home and searches at an airport, with the drop-off four days after the pick-up. The booking
 * goes through results, details, reservation and confirmation, then is checked in the trip plan
 * and in the stored itinerary. Each screen is reached by following the next started intent, so
 * every step needs the one before to have started its activity.
 */
package com.welderel.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.home.HomeSession;
import com.welderel.ui.activities.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Car search at an airport, its cars from the stand-in, a car's details, its reservation, the confirmation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarBookingTest {
	AppHost host;

	@After
	public void tearDown() {
		if (host != null) host.stop();
	}

	/**
	 * Taps and types like a user, then waits up to 50 × 100 ms, about 5 s, for suggestions, and
	 * picks row 0 however the wait ended.
	 */
	private void choose(AutoCompleteTextView field, String text) throws Exception {
		AppHost.tap(field);
		field.setText(text);
		for (int i = 0; i < 50 && field.getAdapter().getCount() == 0; i++) host.idle(100);
		HotelBookingTest.pick(field, 0);
	}

	/** The search form filled as a traveller of 30 living in the given country: pick-up and drop-off at the given airport. */
	private void searchAt(Activity search, String airport, String residence) throws Exception {
		choose((AutoCompleteTextView) search.findViewById(R.id.auto_complete_pickup), airport);
		choose((AutoCompleteTextView) search.findViewById(R.id.auto_complete_dropoff), airport);
		HotelBookingTest.fill(search, R.id.age_of_traveler, "30");
		choose((AutoCompleteTextView) search.findViewById(R.id.country_of_residence_id), residence);
	}

	@Test
	public void carAtAnAirportIsReservedAndConfirmed() throws Exception {
		// Written before AppHost is built, so the app reads EUR as its booking currency from the
		// start. The confirmation's " EUR" suffix depends on it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("KEY_BOOKING_CURRENCY", "EUR").commit();
		host = new AppHost();
		HotelBookingTest.bookFromHome(host, 202);
		Activity search = host.follow(host.nextStarted(5000));
		searchAt(search, "JFK", "United States");
		// four days: the drop-off date picked in its dialog, four days after the pick-up's
		Calendar back = Calendar.getInstance();
		// Reads the pick-up date in "MMM d, yyyy" with US month names and adds 4 days.
		// Calendar.add carries over, so the 29th of a 30-day month gives the 3rd of the next.
		back.setTime(new SimpleDateFormat("MMM d, yyyy", Locale.US).parse(HotelBookingTest.text(search, R.id.pickup_date).trim()));
		back.add(Calendar.DAY_OF_MONTH, 4);
		AppHost.tap(search.findViewById(R.id.dropoff_date));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.getDatePicker().updateDate(back.get(Calendar.YEAR), back.get(Calendar.MONTH), back.get(Calendar.DAY_OF_MONTH));
		AppHost.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(host.runUntil(5000, () -> !dialog.isShowing()));
		// "JFK" offers New York's "All airports" first: the car (at JFK) is picked up and dropped there; the plan names its airport at the times picked
		String pickUp = HotelBookingTest.text(search, R.id.pickup_date) + ".*" + HotelBookingTest.text(search, R.id.pickup_time).trim().replace(" ", ", ") + ", Hertz - Pick-up, John F Kennedy Intl";
		String dropOff = HotelBookingTest.text(search, R.id.dropoff_date) + ".*" + HotelBookingTest.text(search, R.id.dropoff_time).trim().replace(" ", ", ") + ", Hertz - Drop-off, John F Kennedy Intl";
		host.show(search, "car-search");
		AppHost.tap(search.findViewById(R.id.btn_search));
		Intent next = host.nextStarted(5000);
		assertNotNull(AppHost.texts(search).toString(), next);
		Activity results = host.follow(next);
		host.idle(3000);
		String texts = AppHost.texts(results).toString();
		assertTrue(texts, texts.contains("Ford Fiesta or similar") && texts.contains("Ford Explorer or similar"));
		assertFalse(texts, texts.contains("VW Golf or similar"));

		HotelBookingTest.tap((ListView) results.findViewById(R.id.car_list), 0);
		Activity details = host.follow(host.nextStarted(5000));
		host.show(details, "car-details");
		String info = ((TextView) details.findViewById(R.id.car_info_details)).getText().toString();
		// split with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces.
		// Exactly one "Unlimited mileage" gives 2, even at the end of the text.
		assertEquals(info, 2, info.split("Unlimited mileage", -1).length);
		// Removes every non-digit, so a label such as "4 days" reads "4", matching the four days
		// picked.
		assertEquals("4", HotelBookingTest.text(details, R.id.duration).replaceAll("\\D", ""));
		assertEquals("Rent a car", ((TextView) details.findViewById(R.id.btn_continue)).getText().toString());
		AppHost.tap(details.findViewById(R.id.btn_continue));
		Activity r = host.follow(host.nextStarted(5000));
		HotelBookingTest.guestAndCard(r, 3, "4111111111111111");
		// a US address: its country, then its state, picked from the drop-downs
		choose((AutoCompleteTextView) r.findViewById(R.id.edit_country), "United States");
		choose((AutoCompleteTextView) r.findViewById(R.id.edit_state), "New York");
		host.show(r, "car-reservation");
		TextView subtitle = (TextView) r.findViewById(R.id.actionbar_custom_subtitle);
		// The subtitle's last line must have no ellipsis and its laid-out height must fit the
		// view, so the drop-off part is not cut off.
		assertEquals("subtitle shown whole, drop-off included", 0, subtitle.getLayout().getEllipsisCount(subtitle.getLineCount() - 1));
		assertTrue("each of its lines shown", subtitle.getLayout().getHeight() <= subtitle.getHeight());
		assertEquals("title drawn like the other toolbar titles", Color.WHITE, ((TextView) r.findViewById(R.id.actionbar_custom_title)).getCurrentTextColor());
		AppHost.tap(r.findViewById(R.id.btn_finalize));
		Activity confirmation = host.follow(host.nextStarted(10000));
		host.show(confirmation, "car-confirmation");
		// the search's euros, the amount to pay on arrival and the estimate alike
		String total = ((TextView) confirmation.findViewById(R.id.estimated_rental_price)).getText().toString();
		assertTrue(total, total.endsWith(" EUR"));
		// The pay-on-arrival text must equal the estimated total exactly, currency included.
		assertEquals(((TextView) confirmation.findViewById(R.id.payable_on_arrival_value)).getText().toString(), total);
		String number = ((TextView) confirmation.findViewById(R.id.confirmation_no)).getText().toString();
		assertTrue(number, number.matches("C\\d+"));
		HomeActivity home = HotelBookingTest.viewDetails(host, confirmation);
		// The result is not asserted; the wait only gives home time to list the rental before its
		// plan opens.
		host.runUntil(15000, () -> AppHost.texts(home).contains("Hertz car rental"));
		Activity plan = HomeSession.plan(host, home, "Hertz car rental");
		// Polls up to 10 s until the rows show the pick-up pattern and then, later on, the
		// drop-off pattern.
		assertTrue(HomeSession.rows(host, plan, ""), host.runUntil(10000, () -> HomeSession.rows(host, plan, "").matches(".*" + pickUp + ".*" + dropOff + ".*")));
		host.show(plan, "car-plan");
		// the car's item screen reads its days, the four the booking priced (the details' duration)
		HomeSession.rows(host, plan, "Hertz - Pick-up");
		Activity screen = host.follow(host.nextStarted(5000));
		assertTrue(AppHost.texts(screen).toString(), host.runUntil(5000, () -> "4".equals(HotelBookingTest.text(screen, R.id.car_days_value))));
		// its UTC time by New York's clock
		CarRental car = null;
		// Keeps the last CarRental across all stored trips' items. If there were none, car would
		// stay null and the next line would fail.
		for (Itinerary trip : TripRepository.getTrips()) for (Object item : trip.getItems()) if (item instanceof CarRental) car = (CarRental) item;
		// The local drop-off time minus its UTC time must equal New York's offset at that instant,
		// so daylight saving is counted.
		assertEquals(TimeZone.getTimeZone("America/New_York").getOffset(car.getDropOffDateTimeUTC().getTime()), car.getDropOffDateTime().getTime() - car.getDropOffDateTimeUTC().getTime());
	}
}
