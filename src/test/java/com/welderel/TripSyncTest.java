package com.welderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.flightsearch.Airport;
import com.welderel.home.HomeSession;
import com.welderel.home.TabWidgetShadow;
import com.welderel.money.RegistrationListener;
import com.welderel.money.RegistrationRequest;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;
import com.welderel.ui.activities.singlepane.DailyPlanRootActivity;
import com.welderel.ui.activities.singlepane.FlightViewRootActivity;
import com.welderel.ui.activities.singlepane.ItemViewRootActivity;
import com.welderel.ui.activities.singlepane.SampleTripRootActivity;
import com.welderel.ui.fragments.TripFragment;
import com.welderel.ui.fragments.sampletrip.SampleTripFragment;
import com.welderel.utils.IntentUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Trips against the backend stand-in: the first sync registers for polling and stores the
 * account's trips, a trip added on the server shows after the next poll; the trip list, a trip's daily plan, an item,
 * a flight and the sample trip open from the app's own routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripSyncTest {
	static final String EMAIL = "traveler@example.com";
	static final String ROME = "<mail from=\"" + EMAIL + "\"><itinerary Id=\"7100\"><Item><ItineraryInfo><Name>Rome in spring</Name>"
			+ "<StartDate>2031-04-02T09:00:00</StartDate><EndDate>2031-04-06T18:00:00</EndDate><City>Rome</City></ItineraryInfo></Item></itinerary></mail>";

	AppHost host;

	@After
	public void tearDown() {
		if (host != null) host.stop();
	}

	/** Signs up through the app's own RegistrationRequest and keeps the credentials as the sign-up screen does. */
	void signUp(String email) throws Exception {
		final String[] result = new String[1];
		RegistrationRequest request = new RegistrationRequest(new RegistrationListener() {
			public void onError(String code, String message) { result[0] = "error " + code + " " + message; }
			public void onSuccess(String code, String message, UserProfile profile, boolean newUser) { result[0] = "ok"; }
		}, SettingsManager.getInstance(host.app), 2);
		request.registerWithCredentials(email, "secret1", "Tess", "Traveler", false);
		for (int i = 0; i < 100 && result[0] == null; i++) host.idle(100);
		assertEquals("ok", result[0]);
		AppSettings.getInstance(host.app).setLoginStringAndClearMmsg(email, "secret1");
	}

	List<String> tripIds() {
		List<String> ids = new ArrayList<String>();
		for (Itinerary it : TripRepository.getTrips()) ids.add(it.getId());
		return ids;
	}

	boolean waitFor(String tripId) throws Exception {
		return host.runUntil(15000, () -> tripIds().contains(tripId) && host.app.getFileStreamPath("itineraries.xml").exists());
	}

	/** Waits until the polling service has ended its work, as it is when the app asks it for the next poll. */
	void settled() throws Exception {
		PollingService service = (PollingService) host.service(PollingService.class);
		assertTrue("polling service idle", host.runUntil(15000, () -> service.isIdle()));
	}

	boolean logged(String path) {
		for (String l : host.server.getLog()) if (l.contains(path)) return true;
		return false;
	}

	static boolean shows(Activity a, String text) {
		return AppHost.texts(a).toString().contains(text);
	}

	/** Signs up and lets the first sync bring the stand-in's trips. */
	void syncedAccount() throws Exception {
		host = new AppHost();
		signUp(EMAIL);
		PollingService.requestFirstSync(host.app);
		assertTrue(waitFor("7001"));
	}

	/** First sync registers for polling and stores the trips; a trip added on the server arrives with the next sync and with the next poll. */
	@Test
	public void firstSyncStoresTripsAndNextSyncBringsNewTrip() throws Exception {
		syncedAccount();
		assertTrue(logged("/li-web-services/registerForPolling/v3"));
		assertTrue(host.app.getFileStreamPath("itineraries.xml").exists());
		assertFalse("a past trip is not in the sync", tripIds().contains("6001"));

		settled(); // the first sync's cycle (push registration, dependent tasks)

		host.server.addTrips(ROME);
		PollingService.requestManualSync(host.app);
		assertTrue("trip added on the server shows after the next sync: " + tripIds(), waitFor("7100"));

		// a poll that reports changes ends (SyncDoneRunnable) in the sync that brings the trip
		settled();
		host.server.addTrips(ROME.replace("7100", "7101"));
		PollingService.requestCheckSync(host.app);
		assertTrue("trip added on the server shows after the next poll: " + host.server.getLog(), waitFor("7101") && logged("/poll/GetSyncInfo"));
	}

	/** A poll's answer carries the server's time: the app's clock takes it, as read when the answer arrived (here an hour after the clock's last sample). */
	@Test
	public void pollSetsTheClock() throws Exception {
		syncedAccount();
		settled();
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		PollingService.requestCheckSync(host.app);
		assertTrue("clock off by " + skew() + " ms", host.runUntil(15000, () -> Math.abs(skew()) < 60000));
	}

	long skew() {
		return AppSettings.getInstance(host.app).getSyncStatus().currentMillis() - new Date().getTime();
	}

	TripFragment tripList(HomeActivity home) throws Exception {
		HomeSession.openTab(host, home, 1);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof TripFragment) return (TripFragment) f;
		throw new AssertionError("no trip list");
	}

	/** Home's trip tab lists the upcoming trip, which opens its plan; the past-trips service brings the past one, whose row opens its plan, which fills in on a phone. */
	@Test
	public void tripListShowsUpcomingAndPastTrips() throws Exception {
		syncedAccount();
		HomeActivity home = host.start(HomeActivity.class);
		TripFragment trips = tripList(home);
		assertTrue(shows(home, "Business trip to London"));
		host.show(home, "phone-my-trips");
		assertTrue("add-trip and the overflow read on the toolbar", AppHost.lightControls((Toolbar) home.findViewById(R.id.toolbar)));
		RecyclerView upcoming = (RecyclerView) trips.getView().findViewById(R.id.trips_recycler_view);
		AppHost.tap(upcoming.getChildAt(0));
		Intent next = host.nextStarted(5000);
		assertEquals(DailyPlanRootActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7001", next.getStringExtra("id"));

		// the past tab, then what its pull-to-refresh asks for (TripRootFragment.pollRefresh on tab 1)
		AppHost.tap(((android.widget.TabWidget) trips.getView().findViewById(android.R.id.tabs)).getChildAt(1));
		assertTrue(trips.getView().findViewById(R.id.tab_2).isShown());
		PastTripsManager past = PastTripsManager.getInstance(host.app);
		past.requestAllSync();
		for (int i = 0; i < 100 && !past.hasAllTrips(); i++) host.idle(100);
		assertTrue(logged("/li-web-services/pastTrips/"));
		List<String> ids = new ArrayList<String>();
		for (Itinerary it : past.getAllTrips()) ids.add(it.getId());
		assertEquals("[6001]", ids.toString());

		// the past tab's row opens the trip's plan (TripFragment.onPastTripSelected): the plan asks for the trip and shows it when it arrives
		RecyclerView pastRows = (RecyclerView) trips.getView().findViewById(R.id.past_trips_recycler_view);
		assertTrue("the past tab lists the past trip", host.runUntil(5000, () -> shows(home, "Paris weekend")));
		View pastRow = null;
		for (int i = 0; i < pastRows.getChildCount(); i++) if (textsOf(pastRows.getChildAt(i)).contains("Paris weekend")) pastRow = pastRows.getChildAt(i);
		assertNotNull(pastRow);
		AppHost.tap(pastRow);
		Intent pastPlan = host.nextStarted(5000);
		assertEquals(DailyPlanRootActivity.class.getName(), pastPlan.getComponent().getClassName());
		assertEquals("6001", pastPlan.getStringExtra("id"));
		Activity plan = host.follow(pastPlan);
		ListView rows = (ListView) plan.findViewById(R.id.list_view);
		assertTrue("the past trip's plan fills in with its flight", host.runUntil(10000, () -> {
			for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) if (textsOf(rows.getAdapter().getView(i, null, rows)).toString().contains("AF 1381")) return true;
			return false;
		}));
	}

	/** The trip's daily plan lists its items under a share box with the served text for the trip's city; the hotel row opens the item view. */
	@Test
	public void dailyPlanListsItemsAndOpensItemView() throws Exception {
		syncedAccount();
		host.start(HomeActivity.class); // home's start fetches the served share texts
		assertTrue(host.runUntil(10000, () -> host.app.getFileStreamPath("social_share_texts.txt").exists()));
		Activity plan = launchPlan("7001", "Business trip to London");
		assertTrue(shows(plan, "Business trip to London"));
		host.show(plan, "daily-plan");
		String share = String.valueOf(((EditText) plan.findViewById(R.id.social_sharing_share_edit_text)).getText());
		assertTrue(share, share.equals("On my way to London!") || share.equals("Packing for London - see my trip plan."));
		Activity item = openItemView(plan, "Thames Court");
		assertTrue(shows(item, "TC-55102"));
	}

	/** The trip's daily plan as the app opens it from a trip row. */
	private Activity launchPlan(String id, String title) throws Exception {
		Intent intent = new Intent(host.app, DailyPlanRootActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("trip_title", title);
		intent.putExtra("scheme_key", 10);
		Activity plan = host.launch(DailyPlanRootActivity.class, intent);
		host.idle(500);
		return plan;
	}

	/** The user scrolls the plan to the row showing the text and taps it: the item view opens. */
	private Activity openItemView(Activity plan, String text) throws Exception {
		ListView list = (ListView) plan.findViewById(R.id.list_view);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
			if (list.getAdapter().getItem(i) != null && textsOf(list.getAdapter().getView(i, null, list)).toString().contains(text)) row = i;
		}
		assertTrue("the plan has a row for " + text, row >= 0);
		list.setSelection(row);
		AppHost.tapRow(list, row);
		Intent next = host.nextStarted(5000);
		assertEquals(ItemViewRootActivity.class.getName(), next.getComponent().getClassName());
		Activity item = host.follow(next);
		host.idle(500);
		return item;
	}

	static List<String> textsOf(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof android.widget.TextView) out.add(String.valueOf(((android.widget.TextView) v).getText()));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(textsOf(((android.view.ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The flight-alert notification's action opens the flight view with the flight's number and airports. */
	@Test
	public void flightAlertOpensFlightView() throws Exception {
		syncedAccount();
		ItineraryItem2 flight = null;
		for (ItineraryItem2 item : TripRepository.findTrip("7001").getItems()) if ("7001-F1".equals(item.getId())) flight = item;
		assertNotNull(flight);
		Intent alert = new Intent(host.app, PollingService.class);
		alert.setAction("app_actions.action.FLIGHT_ALERT_NOTIFICATION_ACTION");
		alert.putExtra("ITEM_KEY", IntentUtils.toByteArray(IntentUtils.createItemKey(flight)));
		host.service(PollingService.class).onStartCommand(alert, 0, 3);
		Intent next = host.nextStarted(5000);
		assertEquals(FlightViewRootActivity.class.getName(), next.getComponent().getClassName());
		Activity view = host.follow(next);
		host.idle(500);
		assertTrue(shows(view, "British Airways 112") && shows(view, "London Heathrow Airport (LHR)"));
	}

	/** An account with no trips gets the empty trip list, whose demo-trip button opens the sample trip. */
	@Test
	public void emptyAccountOpensSampleTrip() throws Exception {
		host = new AppHost();
		signUp("newbie@example.com");
		PollingService.requestFirstSync(host.app);
		host.idle(3000);
		HomeActivity home = host.start(HomeActivity.class);
		TripFragment trips = tripList(home);
		AppHost.tap(trips.getView().findViewById(R.id.no_trips_demo_trip_btn));
		Intent next = host.nextStarted(5000);
		assertEquals(SampleTripRootActivity.class.getName(), next.getComponent().getClassName());
		android.support.v4.app.FragmentActivity sample = (android.support.v4.app.FragmentActivity) host.follow(next);
		host.idle(300);
		boolean shown = false;
		for (Fragment f : sample.getSupportFragmentManager().getFragments()) shown |= f instanceof SampleTripFragment && f.isVisible();
		assertTrue(shown);
	}

	/** A connecting flight's item view searches alternate flights from its origin to its final destination, not to the connection. */
	@Test
	public void connectingFlightAlternatesSearchToFinalDestination() throws Exception {
		syncedAccount();
		settled();
		String leg = "<FlightLeg Id=\"%s\"><AirlineCode>AF</AirlineCode><AirlineName>Air France</AirlineName><Number>%s</Number>"
				+ "<OriginAirportCode>%s</OriginAirportCode><OriginDateTime>%s</OriginDateTime><OriginDateTimeUTC>%s</OriginDateTimeUTC><OriginLocation>%s</OriginLocation>"
				+ "<DestinationAirportCode>%s</DestinationAirportCode><DestinationDateTime>%s</DestinationDateTime><DestinationDateTimeUTC>%s</DestinationDateTimeUTC><DestinationLocation>%s</DestinationLocation><Duration>%s</Duration></FlightLeg>";
		String cdg = "<Name>Paris Charles de Gaulle Airport</Name><City>Paris</City><CountryCode>FR</CountryCode><PoiCode>CDG</PoiCode><GMTOffset>120</GMTOffset>";
		String lhr = "<Name>London Heathrow Airport</Name><City>London</City><CountryCode>GB</CountryCode><PoiCode>LHR</PoiCode><GMTOffset>60</GMTOffset>";
		String jfk = "<Name>John F. Kennedy International Airport</Name><City>New York</City><CountryCode>US</CountryCode><PoiCode>JFK</PoiCode><GMTOffset>-240</GMTOffset>";
		host.server.addTrips("<mail from=\"" + EMAIL + "\"><itinerary Id=\"7102\"><Item><ItineraryInfo><Name>New York via London</Name>"
				+ "<StartDate>2031-05-02T09:00:00</StartDate><EndDate>2031-05-06T18:00:00</EndDate><City>New York</City></ItineraryInfo></Item>"
				+ "<Item><Flight Id=\"7102-F1\" State=\"ACTIVE\" Version=\"1\"><CreatorId>EMAIL</CreatorId><LastModifierId>EMAIL</LastModifierId>"
				+ String.format(leg, "710211", "1180", "CDG", "2031-05-02T09:00:00", "2031-05-02T07:00:00", cdg, "LHR", "2031-05-02T09:20:00", "2031-05-02T08:20:00", lhr, "80")
				+ String.format(leg, "710212", "2290", "LHR", "2031-05-02T11:00:00", "2031-05-02T10:00:00", lhr, "JFK", "2031-05-02T14:00:00", "2031-05-02T18:00:00", jfk, "480")
				+ "</Flight></Item></itinerary></mail>");
		PollingService.requestManualSync(host.app);
		assertTrue(waitFor("7102"));
		Activity item = openItemView(launchPlan("7102", "New York via London"), "AF 1180");
		org.robolectric.Shadows.shadowOf(item).clickMenuItem(R.id.action_alternate_flights);
		Intent schedules = host.nextStarted(5000);
		assertEquals(FlightSchedulesRootActivity.class.getName(), schedules.getComponent().getClassName());
		assertEquals("CDG", ((Airport) schedules.getSerializableExtra("from")).getCode());
		assertEquals("JFK", ((Airport) schedules.getSerializableExtra("to")).getCode());
	}
}
