/*
 * Tests the flight-reminder path end to end through AppHost, starting from a device that
 * Device.afterFirstSync has signed up and synced. Each test adds an itinerary to the server's mail
 * and broadcasts a push naming it, so the app syncs the trip. It then either sends the reminder
 * alarm the app armed or starts the reminder activity directly. The reminder is a support
 * DialogFragment, so its texts are read from the dialog's window.
 * dismissedReminderClearsItsNotification first runs the due-reminder test, then continues from the
 * last screen that test opened.
 */
package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galletix.utils.DurationFormatter;
import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.home.TabWidgetShadow;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.ui.activities.singlepane.FlightReminderRootActivity;
import com.welderel.utils.IntentUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** After a sync brings a flight with a departure reminder, the reminder service arms its alarm; when it comes due the full-screen reminder opens on that flight. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class FlightReminderTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// A new host for each test, so no alarms, notifications or synced trips carry over between
		// tests.
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Formats the time in the JVM's default zone with no zone suffix; the tests put the same
	 * string into both the local and the UTC elements of a leg.
	 */
	private static String at(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(millis));
	}

	/**
	 * Collects texts depth-first, in child order. isShown is false when the view or any ancestor
	 * is not VISIBLE, so hidden parts add nothing. Empty texts are skipped, and subclasses such as
	 * buttons count as TextViews.
	 */
	private static void texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent carries the itinerary-notification
	 * action, or null while none is armed, so callers can poll it with runUntil.
	 */
	private PendingIntent reminderAlarm() {
		AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (a.operation != null && "app_actions.action.notification.ITINERARY_BASED_NOTIFICATION".equals(shadowOf(a.operation).getSavedIntent().getAction())) return a.operation;
		}
		return null;
	}

	/** The flight comes in by push after sign-up: the sync it starts stores it, the reminder service arms the alarm, and when it comes due the reminder screen shows the flight. */
	@Test
	public void dueFlightReminderOpensReminderScreen() throws Exception {
		Device.afterFirstSync(host);

		long now = System.currentTimeMillis();
		// Worked times: the notification is due 12 s from now, departure is in 2 h and arrival in
		// 3 h, so the reminder falls well before the flight.
		String due = at(now + 12000), dep = at(now + 2 * 3600000L), arr = at(now + 3 * 3600000L);
		host.server.addTrips("<mail from=\"traveler@example.com\"><itinerary Id=\"7300\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"7300\" State=\"ACTIVE\" Version=\"1\">"
				+ "<Name>Day trip to Boston</Name><StartDate>" + dep + "</StartDate><EndDate>" + arr + "</EndDate><City>Boston</City><isUnassigned>false</isUnassigned></ItineraryInfo></Item>"
				+ "<Item><Flight Id=\"7300-F1\" State=\"ACTIVE\" Version=\"1\"><FlightLeg Id=\"730011\"><AirlineCode>B6</AirlineCode><AirlineName>JetBlue</AirlineName><Number>218</Number>"
				+ "<OriginAirportCode>JFK</OriginAirportCode><OriginDateTime>" + dep + "</OriginDateTime><OriginDateTimeUTC>" + dep + "</OriginDateTimeUTC>"
				+ "<OriginLocation><Name>John F. Kennedy International Airport</Name><City>New York</City><CountryCode>US</CountryCode><PoiCode>JFK</PoiCode></OriginLocation>"
				+ "<DestinationAirportCode>BOS</DestinationAirportCode><DestinationDateTime>" + arr + "</DestinationDateTime><DestinationDateTimeUTC>" + arr + "</DestinationDateTimeUTC>"
				+ "<DestinationLocation><Name>Logan International Airport</Name><City>Boston</City><CountryCode>US</CountryCode><PoiCode>BOS</PoiCode></DestinationLocation></FlightLeg>"
				+ "<Events><Event><Type>FLIGHT</Type><StartTime>" + dep + "</StartTime><Notification><Type>FLIGHT</Type><DateTime>" + due + "</DateTime></Notification></Event></Events>"
				+ "</Flight></Item></itinerary></mail>");
		// The app sends the push broadcast to itself, so it first receives the permission that
		// push senders hold.
		shadowOf(host.app).grantPermissions("com.google.android.c2dm.permission.SEND");
		// The message names trip 7300. The sync this push starts is what fetches the trip just
		// added on the server.
		host.app.sendBroadcast(PushTest.push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m7\",\"notification\":{\"type\":\"ITINERARY_CHANGED_NOTIFICATION\",\"itineraryId\":\"7300\"}}"));
		assertTrue("pushed trip synced", host.runUntil(10000, () -> TripRepository.findTrip("7300") != null));
		// The alarm is armed only after the sync stores the trip, so this polls again after the
		// sync wait.
		assertTrue("reminder alarm armed", host.runUntil(3000, () -> reminderAlarm() != null));

		// the alarm comes due
		while (System.currentTimeMillis() < now + 13000) host.idle(100);
		// The loop above idles in 100 ms steps until one second past the 12 s due time. The shadow
		// alarm manager only records alarms, so the test sends the PendingIntent itself.
		reminderAlarm().send();
		// A one-element array lets the lambda keep the intent it polled, because a lambda can only
		// capture effectively final locals.
		final Intent[] next = new Intent[1];
		// Each poll takes the next started activity off the queue, so intents for other screens
		// are used up until the reminder's arrives. A null component counts as no match.
		host.runUntil(5000, () -> (next[0] = shadowOf(host.app).getNextStartedActivity()) != null
				&& FlightReminderRootActivity.class.getName().equals(next[0].getComponent() == null ? null : next[0].getComponent().getClassName()));
		assertNotNull("reminder opened", next[0]);
		assertEquals(FlightReminderRootActivity.class.getName(), next[0].getComponent().getClassName());
		Activity reminder = host.follow(next[0]);
		host.idle(500);
		// the reminder is a dialog over the activity: its texts are in the dialog's window
		android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) reminder).getSupportFragmentManager().getFragments().get(0);
		List<String> shown = new ArrayList<String>();
		// The dialog has its own window, so the walk starts at that window's decor view and not at
		// the activity's.
		texts(dialog.getDialog().getWindow().getDecorView(), shown);
		String texts = shown.toString();
		System.out.println("reminder " + texts);
		// "218" is the flight number given in the itinerary XML above.
		assertTrue(texts, texts.contains("218"));
	}

	/** Dismissing the reminder takes its notification (id 1, tagged with the flight) off the status bar. */
	@Test
	public void dismissedReminderClearsItsNotification() throws Exception {
		// The whole first test serves as setup. It leaves the reminder as the last entry in
		// host.screens, which the next line relies on.
		dueFlightReminderOpensReminderScreen();
		Activity reminder = host.screens.get(host.screens.size() - 1);
		android.app.NotificationManager nm = (android.app.NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("reminder notification shown", 1, reminderNotifications(nm));
		android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) reminder).getSupportFragmentManager().getFragments().get(0);
		// Taps the dismiss button inside the dialog, whose views are found through the dialog
		// rather than the activity.
		AppHost.tap(dialog.getDialog().findViewById(com.welderel.R.id.btn_notification_dismiss));
		host.idle(300);
		assertEquals("reminder notification cleared", 0, reminderNotifications(nm));
	}

	/**
	 * Counts active notifications with id 1, whatever their tag. Notifications with any other id
	 * are ignored, so other posted notifications don't affect the count.
	 */
	private static int reminderNotifications(android.app.NotificationManager nm) {
		int n = 0;
		for (android.service.notification.StatusBarNotification s : nm.getActiveNotifications()) if (s.getId() == 1) n++;
		return n;
	}

	private static String leg(String id, String number, String from, String fromCity, String to, String toCity, String dep, String arr) {
		// The leg id is derived from the flight id by replacing "-F" with "1": "7400-F1" gives
		// "740011" and "7400-F2" gives "740012".
		return "<Item><Flight Id=\"" + id + "\" State=\"ACTIVE\" Version=\"1\"><FlightLeg Id=\"" + id.replace("-F", "1") + "\"><AirlineCode>B6</AirlineCode><AirlineName>JetBlue</AirlineName><Number>" + number + "</Number>"
				+ "<OriginAirportCode>" + from + "</OriginAirportCode><OriginDateTime>" + dep + "</OriginDateTime><OriginDateTimeUTC>" + dep + "</OriginDateTimeUTC>"
				+ "<OriginLocation><City>" + fromCity + "</City><CountryCode>US</CountryCode><PoiCode>" + from + "</PoiCode></OriginLocation>"
				+ "<DestinationAirportCode>" + to + "</DestinationAirportCode><DestinationDateTime>" + arr + "</DestinationDateTime><DestinationDateTimeUTC>" + arr + "</DestinationDateTimeUTC>"
				+ "<DestinationLocation><City>" + toCity + "</City><CountryCode>US</CountryCode><PoiCode>" + to + "</PoiCode></DestinationLocation></FlightLeg></Flight></Item>";
	}

	/** A flight with a connection 90 minutes after it lands: the reminder shows the layover as 1 hour 30 minutes. */
	@Test
	public void reminderShowsLayoverToConnectingFlight() throws Exception {
		Device.afterFirstSync(host);
		long now = System.currentTimeMillis();
		host.server.addTrips("<mail from=\"traveler@example.com\"><itinerary Id=\"7400\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"7400\" State=\"ACTIVE\" Version=\"1\">"
				+ "<Name>Boston and Washington</Name><StartDate>" + at(now + 2 * 3600000L) + "</StartDate><EndDate>" + at(now + 5 * 3600000L) + "</EndDate><City>Boston</City><isUnassigned>false</isUnassigned></ItineraryInfo></Item>"
				+ leg("7400-F1", "218", "JFK", "New York", "BOS", "Boston", at(now + 2 * 3600000L), at(now + 3 * 3600000L))
				+ leg("7400-F2", "1151", "BOS", "Boston", "DCA", "Washington", at(now + 3 * 3600000L + 90 * 60000L), at(now + 5 * 3600000L))
				+ "</itinerary></mail>");
		shadowOf(host.app).grantPermissions("com.google.android.c2dm.permission.SEND");
		host.app.sendBroadcast(PushTest.push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m8\",\"notification\":{\"type\":\"ITINERARY_CHANGED_NOTIFICATION\",\"itineraryId\":\"7400\"}}"));
		// No alarm is needed here: once the trip is stored, the reminder is started directly
		// below.
		assertTrue("pushed trip synced", host.runUntil(10000, () -> TripRepository.findTrip("7400") != null));

		// the reminder as NotificationService.launchFlightReminder opens it for the first flight
		Intent intent = new Intent(host.app, FlightReminderRootActivity.class);
		// Puts the trip id, the first flight's id and 2 into the intent under the item_id extra,
		// serialized by IntentUtils.
		IntentUtils.putExternalizable(intent, "com.welderel.current_app.ItemBaseActivity.item_id", new ItineraryItemKey("7400", "7400-F1", 2));
		Activity reminder = host.launch(FlightReminderRootActivity.class, intent);
		host.idle(500);
		android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) reminder).getSupportFragmentManager().getFragments().get(0);
		TextView layover = (TextView) dialog.getDialog().getWindow().getDecorView().findViewById(R.id.time_between_flights_value);
		// The expected string comes from the same formatter called with 0, 1 and 30, so the check
		// does not depend on the formatter's wording for the 90-minute gap.
		assertEquals(new DurationFormatter().formatDuration(host.app, 0, 1, 30), String.valueOf(layover.getText()));
	}
}
