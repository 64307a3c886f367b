/*
 * Robolectric tests that put a trip departing in five hours on the test server, sign up its owner,
 * open the home screen and tap two of its cards. Each test builds the screen through home(), then
 * reads the next started intent, checks its target activity and extras, and follows it into that
 * activity. A new AppHost is made before each test and stopped after it.
 */
package com.welderel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.singlepane.OnlineCheckinRootActivity;
import com.welderel.ui.activities.singlepane.TripMapActivityImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Online check-in from the home check-in card and the trip map from the home trip map card. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = TabWidgetShadow.class)
public class CheckinAndMapTest {
	/**
	 * Written into the trip's CheckInData; expected both as the intent's "URL" extra and as the
	 * start of the page the check-in screen loads.
	 */
	public static final String CHECKIN_URL = "https://checkin.airline.example/mobile";
	/**
	 * Created per test in setUp and stopped in tearDown, so tests share no server or app state.
	 */
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A trip whose flight leaves in five hours, its check-in open from 24 h to 1 h before departure. */
	public static String tripLeavingSoon(String owner) {
		// No zone suffix in the pattern: the same UTC string fills both the local and the UTC
		// fields, which agree because every GMTOffset is 0.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		// Check-in opens 1440 minutes (24 h) before departure and closes 60 minutes before. A
		// departure at now + 5 h is therefore inside that window whenever the test runs. Arrival
		// is at now + 12 h, which is also the hotel check-in.
		String dep = f.format(new Date(now + 5 * 3600000L)), arr = f.format(new Date(now + 12 * 3600000L));
		// now + 72 h ends both the trip and the hotel stay.
		String end = f.format(new Date(now + 72 * 3600000L));
		return "<mail from=\"" + owner + "\"><itinerary Id=\"8001\" State=\"ACTIVE\">"
				+ "<Item><ItineraryInfo Id=\"8001\" State=\"ACTIVE\" Version=\"1\"><Name>Rome visit</Name><StartDate>" + dep + "</StartDate><EndDate>" + end
				+ "</EndDate><City>Rome</City><CountryName>Italy</CountryName><CountryId>IT</CountryId><isUnassigned>false</isUnassigned></ItineraryInfo></Item>"
				+ "<Item><Flight Id=\"8001-F1\" State=\"ACTIVE\" Version=\"1\"><CreatorId>EMAIL</CreatorId><LastModifierId>EMAIL</LastModifierId><FlightLeg Id=\"8001-F1-1\"><AirlineCode>AZ</AirlineCode><AirlineName>Alitalia</AirlineName>"
				+ "<Number>611</Number><OriginAirportCode>JFK</OriginAirportCode><OriginDateTime>" + dep + "</OriginDateTime><OriginDateTimeUTC>" + dep + "</OriginDateTimeUTC><OriginLocation><Name>JFK</Name><GMTOffset>0</GMTOffset><Latitude>40.6413</Latitude><Longitude>-73.7781</Longitude></OriginLocation><DestinationAirportCode>FCO</DestinationAirportCode>"
				+ "<DestinationDateTime>" + arr + "</DestinationDateTime><DestinationDateTimeUTC>" + arr + "</DestinationDateTimeUTC><DestinationLocation><Name>FCO</Name><GMTOffset>0</GMTOffset><Latitude>41.8003</Latitude><Longitude>12.2389</Longitude></DestinationLocation><ConfirmationNumber>RM4411</ConfirmationNumber>"
				+ "<CheckInData><mobile url=\"" + CHECKIN_URL + "\" availabilityFromMinutes=\"1440\" availabilityNoLessThanMinutes=\"60\"/></CheckInData>"
				+ "</FlightLeg></Flight></Item>"
				+ "<Item><Hotel Id=\"8001-H1\" State=\"ACTIVE\" Version=\"1\"><Name>Hotel Roma</Name><Checkin>" + arr + "</Checkin><Checkout>" + end + "</Checkout><CheckinUTC>" + arr + "</CheckinUTC><CheckoutUTC>" + end + "</CheckoutUTC>"
				+ "<Location><Name>Hotel Roma</Name><City>Rome</City><CountryCode>IT</CountryCode><Latitude>41.9028</Latitude><Longitude>12.4964</Longitude></Location>"
				+ "</Hotel></Item></itinerary></mail>";
	}

	private HomeActivity home() throws Exception {
		// The trip must be on the server before sign-up, so the first sync fetches it.
		host.server.addTrips(tripLeavingSoon("rome@example.com"));
		HomeSession.signUp(host, "rome@example.com");
		HomeActivity home = host.start(HomeActivity.class);
		// Waits until trip 8001 has synced. The extra 3 s idle lets the home build its cards from
		// it.
		HomeSession.awaitTrip(host, "8001");
		host.idle(3000);
		System.out.println("home " + AppHost.texts(home));
		return home;
	}

	private static View clickable(View v) {
		while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
		return v;
	}

	/** The check-in card names the flight and opens the airline's check-in page in the app's check-in screen. */
	@Test
	public void checkInCardOpensCheckinPage() throws Exception {
		HomeActivity home = home();
		View text = home.findViewById(R.id.check_in_text);
		// The expected text comes from the same string resource, filled with airline code AZ and
		// flight number 611 from the trip XML.
		assertEquals(home.getString(R.string.check_in_str, "AZ", 611), ((android.widget.TextView) text).getText().toString());
		AppHost.tap(clickable(text));
		Intent next = host.nextStarted(5000);
		assertEquals(OnlineCheckinRootActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CHECKIN_URL, next.getStringExtra("URL"));
		Activity checkin = host.follow(next);
		host.idle(1000);
		System.out.println("checkin " + AppHost.texts(checkin) + " " + HomeSession.loadedUrl(checkin));
		// Only the prefix is checked, so anything appended to the check-in URL still passes.
		assertTrue(HomeSession.loadedUrl(checkin).startsWith(CHECKIN_URL));
	}

	/** The trip map card opens the full trip map for that trip, drawn on the Play-services map stand-in (no Static Maps key: README). */
	@Test
	public void tripMapCardOpensTripMap() throws Exception {
		HomeActivity home = home();
		// The transparent overlay lies over the map image and receives the tap.
		View overlay = home.findViewById(R.id.card_trip_map_transparent_overlay);
		assertNotNull(overlay);
		AppHost.tap(overlay);
		Intent next = host.nextStarted(5000);
		assertEquals(TripMapActivityImpl.class.getName(), next.getComponent().getClassName());
		// The map screen is given the trip's id, 8001, as its "id" extra.
		assertEquals("8001", next.getStringExtra("id"));
		Activity map = host.follow(next);
		host.idle(1000);
		java.util.List<android.support.v4.app.Fragment> fragments = ((android.support.v4.app.FragmentActivity) map).getSupportFragmentManager().getFragments();
		System.out.println("map " + AppHost.texts(map) + " fragments " + fragments);
		// The first fragment must be the map wrapper with its view already created; the fragment
		// list is the failure message.
		assertTrue(fragments.toString(), fragments.get(0) instanceof com.welderel.gms.maps.SupportMapFragmentWrapper && fragments.get(0).getView() != null);
		// The map screen must still be open after loading, not finished on its own.
		assertTrue(!map.isFinishing());
	}
}
