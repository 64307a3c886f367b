/*
 * Tests, under Robolectric with the TabWidgetShadow, that on a device reported as a Kindle Fire
 * the My trips Map action starts KindleMapActivity and its map shows the trip's pins. setUp fakes
 * the build's manufacturer and model and swaps AmazonDevice's cached kindle answer before building
 * the host; tearDown stops the host and then puts the saved answer back. Each test stores a trip
 * on host.server, signs up, starts HomeActivity, waits for the sync, opens tab 1 and goes through
 * viewMap. Pins are read as the title of each overlay's first item, in overlay order.
 */
package com.welderel.home;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.amazon.geo.maps.Overlay;
import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.maps.IKindleMapActivity;
import com.welderel.maps.amazon.KBaseItemizedOverlay;
import com.welderel.maps.amazon.KindleMapActivity;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.fragments.TripFragment;
import com.welderel.utils.amazon.AmazonDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** On a Kindle Fire: the trip list's Map action opens the Amazon map with the trip's pins. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = TabWidgetShadow.class)
public class KindleMapTest {
	AppHost host;
	/**
	 * The kindle value that swapKindle returned in setUp, kept so tearDown can hand it back to
	 * later tests in the same process.
	 */
	Object saved;

	@Before
	public void setUp() throws Exception {
		// Done before the host is built, so the app starts with the Amazon build values already in
		// place.
		saved = becomeKindle();
		host = new AppHost();
	}

	@After
	public void tearDown() throws Exception {
		// The host is stopped first, while the device still reads as a Kindle, and only then is
		// the cached answer restored.
		host.stop();
		restoreKindle(saved);
	}

	/** AmazonDevice keeps isKindle for the whole process: clears it so the device is seen as a Kindle Fire; returns what earlier tests left, for restoreKindle. */
	public static Object becomeKindle() throws Exception {
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		// Passing null leaves no cached answer behind.
		return swapKindle(null);
	}

	public static void restoreKindle(Object saved) throws Exception {
		swapKindle(saved);
	}

	/** Sets AmazonDevice's cached isKindle answer; returns the one it held. */
	private static Object swapKindle(Object value) throws Exception {
		// Reaches into AmazonDevice's private cache object by reflection; a renamed field makes
		// getDeclaredField throw NoSuchFieldException and fails the setup.
		Field f = AmazonDevice.class.getDeclaredField("cache");
		f.setAccessible(true);
		Object cache = f.get(AmazonDevice.getInstance());
		Field kindle = cache.getClass().getDeclaredField("kindle");
		kindle.setAccessible(true);
		Object held = kindle.get(cache);
		kindle.set(cache, value);
		return held;
	}

	/** The trip list's long-press menu on the screen's first trip: Map. Returns the intent the app starts. */
	public static Intent viewMap(AppHost host, FragmentActivity screen) throws Exception {
		TripFragment trips = null;
		// The last TripFragment found wins; with none, trips stays null and the next line throws
		// NullPointerException.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof TripFragment) trips = (TripFragment) f;
		((RecyclerView) trips.getView().findViewById(R.id.trips_recycler_view)).getChildAt(0).performLongClick();
		// The long press opens an AlertDialog, read here as the latest dialog shown.
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < menu.getCount(); i++) {
			// Rows are matched by their string value against the localized Map label; every
			// matching row is tapped, not only the first.
			if (screen.getString(R.string.menu_view_map).equals(String.valueOf(menu.getItemAtPosition(i)))) AppHost.tapRow(menu, i);
		}
		// Waits up to 5000 ms for the activity the tap starts.
		return host.nextStarted(5000);
	}

	@Test
	public void tripMapActionOpensKindleMapWithTripPins() throws Exception {
		host.server.addTrips(CheckinAndMapTest.tripLeavingSoon("kindle@example.com"));
		HomeSession.signUp(host, "kindle@example.com");
		HomeActivity home = host.start(HomeActivity.class);
		// awaitTrip and the id extra checked below expect the stored trip to carry id 8001.
		HomeSession.awaitTrip(host, "8001");
		// Tab 1 holds the trip list that viewMap long-presses.
		HomeSession.openTab(host, home, 1);
		Intent next = viewMap(host, home);
		assertEquals(KindleMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(IKindleMapActivity.MapMode.TRIP_MAP, next.getSerializableExtra("kindle_map_mode_key"));
		assertEquals("8001", next.getStringExtra("id"));

		KindleMapActivity map = (KindleMapActivity) host.follow(next);
		List<String> pins = new ArrayList<String>();
		// Only item 0 of each overlay is titled, so an overlay counts as one pin.
		for (Overlay o : ((com.amazon.geo.maps.MapView) map.findViewById(R.id.kindle_mapview)).getOverlays()) pins.add(((KBaseItemizedOverlay) o).getItem(0).getItemTitle());
		assertEquals("[AZ 611 (departure), AZ 611 (arrival), Hotel Roma]", pins.toString());
	}

	/** A train's two pins name its two ends: the origin city at departure, the destination city at arrival. */
	@Test
	public void trainPinsNameDepartureAndArrivalCities() throws Exception {
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		// Both times are built from now: for example, departure is now plus 5 × 3,600,000 ms =
		// 18,000,000 ms, five hours ahead, and arrival is seven hours ahead, in the UTC format
		// HomeSession.trip uses.
		String dep = f.format(new java.util.Date(now + 5 * 3600000L)), arr = f.format(new java.util.Date(now + 7 * 3600000L));
		// Written out by hand because HomeSession.trip writes no City or Country fields and has no
		// train item.
		host.server.addTrips("<mail from=\"train@example.com\"><itinerary Id=\"8101\" State=\"ACTIVE\">"
				+ "<Item><ItineraryInfo Id=\"8101\" State=\"ACTIVE\" Version=\"1\"><Name>Florence day</Name><StartDate>" + dep + "</StartDate><EndDate>" + arr
				+ "</EndDate><City>Florence</City><CountryName>Italy</CountryName><CountryId>IT</CountryId><isUnassigned>false</isUnassigned></ItineraryInfo></Item>"
				+ "<Item><Train Id=\"8101-T1\" State=\"ACTIVE\" Version=\"1\"><TrainLeg Id=\"8101-T1-1\"><Company>Trenitalia</Company><TrainBusNumber>9512</TrainBusNumber>"
				+ "<OriginDateTime>" + dep + "</OriginDateTime><OriginDateTimeUTC>" + dep + "</OriginDateTimeUTC><OriginLocation><Name>Roma Termini</Name><City>Rome</City><CountryCode>IT</CountryCode><Latitude>41.9010</Latitude><Longitude>12.5018</Longitude></OriginLocation>"
				+ "<DestinationDateTime>" + arr + "</DestinationDateTime><DestinationDateTimeUTC>" + arr + "</DestinationDateTimeUTC><DestinationLocation><Name>Firenze Santa Maria Novella</Name><City>Florence</City><CountryCode>IT</CountryCode><Latitude>43.7764</Latitude><Longitude>11.2480</Longitude></DestinationLocation>"
				+ "</TrainLeg></Train></Item></itinerary></mail>");
		// Signs up with the same address as the mail's from attribute above.
		HomeSession.signUp(host, "train@example.com");
		HomeActivity home = host.start(HomeActivity.class);
		HomeSession.awaitTrip(host, "8101");
		HomeSession.openTab(host, home, 1);
		KindleMapActivity map = (KindleMapActivity) host.follow(viewMap(host, home));
		List<String> pins = new ArrayList<String>();
		for (Overlay o : ((com.amazon.geo.maps.MapView) map.findViewById(R.id.kindle_mapview)).getOverlays()) pins.add(((KBaseItemizedOverlay) o).getItem(0).getItemTitle());
		// The titles take each location's City, not its station Name.
		assertEquals("[Rome (departure), Florence (arrival)]", pins.toString());
	}
}
