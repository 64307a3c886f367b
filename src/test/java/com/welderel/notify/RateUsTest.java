/*
 * Makes the device a Kindle tablet in landscape before the AppHost is built, and restores it after
 * the host stops. The test goes from home to the trip list and its map. It taps the first pin and
 * then the map's last child, which opens base.MainActivity. shown() counts the rate-us broadcasts
 * sent so far: none after the first sync. An itinerary-changed push for a newly added trip then
 * causes the second sync. The test waits for that trip and for the RateUsActivity fragment, then
 * taps Rate now and checks the store intent and the stored setting.
 */
package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.MapView;
import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.RateUsActivity;
import com.welderel.SettingsManager;
import com.welderel.TripRepository;
import com.welderel.base.MainActivity;
import com.welderel.home.KindleMapTest;
import com.welderel.home.TabWidgetShadow;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.utils.AppStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * After a new install's version check, the second sync with trips asks to rate the app through the ordered
 * SHOW_RATE_US_DIALOG broadcast. The screens that answer it are the trip screens in base.MainActivity, which a Kindle
 * tablet opens from a pin of the trip map; Rate now opens the store and ends the prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class, qualifiers = "sw600dp-w960dp-h600dp-land")
public class RateUsTest {
	/**
	 * Compared with each broadcast's action in shown(), so it has to match the app's action
	 * exactly.
	 */
	private static final String SHOW = "com.welderel.current_app.broadcast.ui.SHOW_RATE_US_DIALOG";
	private AppHost host;
	/**
	 * The value becomeKindle returns; the test never reads it and only hands it back to
	 * restoreKindle.
	 */
	private Object kindle;

	@Before
	public void setUp() throws Exception {
		// The Kindle state is set before the host exists and undone after it stops, so the whole
		// app run sees the same device.
		kindle = KindleMapTest.becomeKindle();
		host = new AppHost();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
		KindleMapTest.restoreKindle(kindle);
	}

	private int shown() {
		int n = 0;
		// Counts every SHOW broadcast sent since the app started, whether or not something
		// answered it, so it is 0 before the second sync.
		for (Intent i : shadowOf(host.app).getBroadcastIntents()) if (SHOW.equals(i.getAction())) n++;
		return n;
	}

	@Test
	public void secondSyncAsksToRateOnTheTripScreenAndRateNowOpensTheStore() throws Exception {
		// Prepares the host so that the sync that follows is the second one with trips.
		Device.afterFirstSync(host);
		HomeNavigationActivity home = host.start(HomeNavigationActivity.class);
		AppHost.tap(home.findViewById(R.id.my_trips));
		FragmentActivity trips = (FragmentActivity) host.follow(host.nextStarted(5000));
		MapView map = (MapView) host.follow(KindleMapTest.viewMap(host, trips)).findViewById(R.id.kindle_mapview);
		ItemizedOverlay<?> pin = (ItemizedOverlay<?>) map.getOverlays().get(0);
		// onTap at the first item's own point selects that pin; the view last added to the map is
		// then tapped to open the trip screen.
		pin.onTap(pin.getItem(0).getPoint(), map);
		AppHost.tap(map.getChildAt(map.getChildCount() - 1));
		final MainActivity main = (MainActivity) host.follow(host.nextStarted(5000));
		assertEquals("not after the first sync", 0, shown());

		// The mail adds trip 7400 on the backend, so the sync the push starts brings a new trip.
		host.server.addTrips("<mail from=\"traveler@example.com\"><itinerary Id=\"7400\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"7400\" State=\"ACTIVE\" Version=\"1\">"
				+ "<Name>Weekend in Boston</Name><StartDate>2030-05-01T10:00:00</StartDate><EndDate>2030-05-03T10:00:00</EndDate><City>Boston</City><isUnassigned>false</isUnassigned></ItineraryInfo></Item></itinerary></mail>");
		// The push receiver requires this permission of its sender; without it the broadcast below
		// does not reach the app.
		shadowOf(host.app).grantPermissions("com.google.android.c2dm.permission.SEND");
		host.app.sendBroadcast(PushTest.push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m8\",\"notification\":{\"type\":\"ITINERARY_CHANGED_NOTIFICATION\",\"itineraryId\":\"7400\"}}"));
		assertTrue("second sync", host.runUntil(10000, () -> TripRepository.findTrip("7400") != null));
		// runUntil does not assert; a prompt that never appears leaves prompt null and fails the
		// check on the next line.
		host.runUntil(3000, () -> main.getSupportFragmentManager().findFragmentByTag("RateUsActivity") != null);
		RateUsActivity prompt = (RateUsActivity) main.getSupportFragmentManager().findFragmentByTag("RateUsActivity");
		assertTrue("rate-us asked", shown() > 0 && prompt != null);

		AppHost.tap(prompt.getView().findViewById(R.id.btn_rate_us_rate));
		Intent store = host.nextStarted(2000);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(AppStore.getStoreUrl(main), store.getDataString());
		// Rate now also clears the setting, so a later sync does not ask again.
		assertFalse("not asked again", SettingsManager.getInstance(host.app).isRateUsActionable());
	}
}
