package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.galletix.booking.HotelAvailabilityRequestParams;
import com.welderel.AppHost;
import com.welderel.PollingService;
import com.welderel.TripRepository;
import com.welderel.account.WelcomeFlow;
import com.welderel.home.CheckinAndMapTest;
import com.welderel.home.TabWidgetShadow;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.ui.activities.singlepane.FlightViewRootActivity;
import com.welderel.ui.activities.singlepane.OnlineCheckinRootActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A push message delivered by Google's push service reaches PollingService through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class PushTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The payload as the push service hands it over: "message" carries the timestamp, "content" a 0 byte and the JSON, in base64. */
	public static Intent push(String action, String json) throws Exception {
		byte[] body = json.getBytes("UTF-8");
		byte[] content = new byte[body.length + 1];
		System.arraycopy(body, 0, content, 1, body.length);
		return new Intent(action).addCategory("com.welderel").putExtra("message", "timestamp=" + System.currentTimeMillis())
				.putExtra("content", Base64.getEncoder().encodeToString(content));
	}

	/** "Itinerary changed" from GCM and from ADM: each is parsed and makes PollingService start a trip sync; an unknown type does not. */
	@Test
	public void itineraryChangedPushMakesTheAppSync() throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "push@example.com", "secret1");
		host.runUntil(3000, null);
		String changed = "{\"id\":\"m1\",\"notification\":{\"type\":\"ITINERARY_CHANGED_NOTIFICATION\",\"itineraryId\":\"7001\"}}";
		// the push services hold the permission the app's receivers demand of their senders
		shadowOf(host.app).grantPermissions("com.google.android.c2dm.permission.SEND", "com.amazon.device.messaging.permission.SEND");
		for (String action : new String[] { "com.google.android.c2dm.intent.RECEIVE", "com.amazon.device.messaging.intent.RECEIVE" }) {
			host.started.clear();
			host.app.sendBroadcast(push(action, changed));
			host.runUntil(5000, () -> host.actions(PollingService.class).contains("app_actions.action.INITIATE_SYNC"));
			assertEquals(action, Arrays.asList(action, "app_actions.action.INITIATE_SYNC"), host.actions(PollingService.class).subList(0, Math.min(2, host.actions(PollingService.class).size())));
		}
		// a payload of an unknown type reaches the service but starts nothing
		host.started.clear();
		host.app.sendBroadcast(push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m2\",\"notification\":{\"type\":\"SOMETHING_NEW\"}}"));
		host.runUntil(2000, null);
		assertTrue(host.actions(PollingService.class).toString(), host.actions(PollingService.class).contains("com.google.android.c2dm.intent.RECEIVE"));
		assertTrue(host.actions(PollingService.class).toString(), !host.actions(PollingService.class).contains("app_actions.action.INITIATE_SYNC"));
	}

	private void signedUp(String email) throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), email, "secret1");
		host.runUntil(3000, null);
		shadowOf(host.app).grantPermissions("com.google.android.c2dm.permission.SEND");
	}

	/** The notification the app posted with this text (waits for it). */
	private Notification posted(final String text) throws Exception {
		final NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification[] found = new Notification[1];
		host.runUntil(8000, () -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) found[0] = n;
			return found[0] != null;
		});
		assertNotNull("notification \"" + text + "\" among " + shadowOf(nm).getAllNotifications().size(), found[0]);
		return found[0];
	}

	/** The user taps the notification: its intent reaches the service, which opens a screen. */
	private Intent tap(Notification n, String screen) throws Exception {
		n.contentIntent.send();
		host.runUntil(2000, null);
		Intent next = host.nextStarted(5000);
		while (next != null && !screen.equals(next.getComponent() == null ? null : next.getComponent().getClassName())) next = host.nextStarted(2000);
		assertNotNull(screen + " opened", next);
		return next;
	}

	/** A mail changes the stand-in's sample trip (its first flight leaves later) and the push says so: the app syncs it and tells of the change in the trip's notification. */
	@Test
	public void changedSampleTripIsNotified() throws Exception {
		signedUp("traveler@example.com");
		assertTrue("trip synced", host.runUntil(15000, () -> TripRepository.findTrip("7001") != null));
		String london = new String(Files.readAllBytes(Paths.get("stubs/backend/trips/london-2031.xml")), "UTF-8");
		String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		host.server.addTrips(london.replace("2031-01-10T18:30:00", "2031-01-10T19:45:00")
				.replace("<Flight Id=\"7001-F1\" State=\"ACTIVE\" Version=\"1\">", "<Flight Id=\"7001-F1\" State=\"ACTIVE\" Version=\"2\" LastUpdate=\"" + now + "\"><LastModifier>EMAIL</LastModifier>"));
		host.app.sendBroadcast(push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m6\",\"notification\":{\"type\":\"ITINERARY_CHANGED_NOTIFICATION\",\"itineraryId\":\"7001\"}}"));
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("change notified", host.runUntil(10000, () -> shadowOf(nm).getNotification("7001", 3) != null));
		Bundle shown = shadowOf(nm).getNotification("7001", 3).extras;
		assertTrue(String.valueOf(shown), String.valueOf(shown.getCharSequence(Notification.EXTRA_TITLE)).startsWith("Business trip to London")
				&& String.valueOf(shown.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Flight "));
	}

	/** Flight check-in push: the app posts the push's text for the synced flight, and a tap opens the airline's check-in page; a push naming a flight not synced yet makes the app sync first. */
	@Test
	public void flightCheckinPushNotifiesAndOpensCheckin() throws Exception {
		host.server.addTrips(CheckinAndMapTest.tripLeavingSoon("checkin@example.com"));
		signedUp("checkin@example.com");
		assertTrue("trip synced", host.runUntil(15000, () -> TripRepository.findTrip("8001") != null));
		String push = "{\"id\":\"m3\",\"notification\":{\"type\":\"FLIGHT_CHECKIN_NOTIFICATION\",\"itineraryId\":\"8001\",\"lastFlightId\":\"%s\",\"screen\":{\"text\":{\"value\":\"Check-in for AZ 611 is open\"}}}}";
		host.app.sendBroadcast(push("com.google.android.c2dm.intent.RECEIVE", String.format(push, "8001-F1")));
		Notification n = posted("Check-in for AZ 611 is open");
		String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertTrue(title, title.contains("AZ 611") && title.contains("FCO") && !title.contains("JFK"));
		Intent checkin = tap(n, OnlineCheckinRootActivity.class.getName());
		assertEquals(CheckinAndMapTest.CHECKIN_URL, checkin.getStringExtra("URL"));

		host.started.clear();
		host.app.sendBroadcast(push("com.google.android.c2dm.intent.RECEIVE", String.format(push, "8001-F9")));
		assertTrue(host.actions(PollingService.class).toString(), host.runUntil(5000, () -> host.actions(PollingService.class).contains("app_actions.action.INITIATE_SYNC")));
	}

	/** Flight alert push: the app posts the alert's text for the trip's flight, and a tap opens that flight's view. */
	@Test
	public void flightAlertPushNotifiesAndOpensFlight() throws Exception {
		signedUp("traveler@example.com");
		assertTrue("trip synced", host.runUntil(15000, () -> TripRepository.findTrip("7001") != null));
		host.app.sendBroadcast(push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m5\",\"utcTime\":" + System.currentTimeMillis() + ",\"notification\":{\"type\":\"FLIGHT_ALERT_NOTIFICATION\",\"itineraryId\":\"7001\","
				+ "\"screen\":{\"currentItem\":{\"type\":\"FlightComponent\",\"descList\":\"BA 112 now leaves from gate B7\",\"item\":{\"itineraryId\":\"7001\",\"itemId\":\"7001-F1\",\"departureGate\":\"B7\"}}}}}"));
		Notification n = posted("BA 112 now leaves from gate B7");
		String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertTrue(title, title.contains("BA 112") && title.indexOf("JFK") >= 0 && title.indexOf("JFK") < title.indexOf("LHR"));
		tap(n, FlightViewRootActivity.class.getName());
	}

	/** Missing-accommodations reminder: the app posts the push's text, and a tap opens hotel results for the push's city, dates and travellers. */
	@Test
	public void missingAccommodationsPushOpensHotelResults() throws Exception {
		signedUp("nohotel@example.com");
		host.app.sendBroadcast(push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m4\",\"notification\":{\"type\":\"CWT_MA_REMINDER_BEFORE_TRIP_START_PUSH_NOTIFICATION\","
				+ "\"screen\":{\"text\":{\"value\":\"Still need a hotel in Paris?\"},\"currentItem\":{\"type\":\"MissingHotelComponent\",\"item\":{\"city\":\"Paris\",\"countryId\":\"FR\","
				+ "\"numberOfTravelers\":2,\"checkInDate\":\"2031-03-01T14:00:00\",\"checkOutDate\":\"2031-03-04T11:00:00\"}}}}}"));
		Intent results = tap(posted("Still need a hotel in Paris?"), HotelBookingIntents.newResultsIntent(host.app).getComponent().getClassName());
		HotelAvailabilityRequestParams search = HotelBookingIntents.getAvailabilityParams(results);
		assertEquals("Paris", search.getCity());
		assertEquals("FR", search.getCountryCode());
		assertEquals(2, search.getNumOfGuests());
	}

	/** Push registration: with Google's push service on the device, the app asks it for a registration id and registers the id it gets back with the backend as its push token. */
	@Test
	public void pushRegistrationIdIsRegisteredWithTheBackend() throws Exception {
		// the device has the Google services framework, which offers the registration service
		ComponentName gsf = new ComponentName("com.google.android.gsf", "com.google.android.gsf.gtalkservice.PushMessagingRegistrar");
		shadowOf(host.app.getPackageManager()).addServiceIfNotPresent(gsf);
		shadowOf(host.app.getPackageManager()).addIntentFilterForService(gsf, new IntentFilter("com.google.android.c2dm.intent.REGISTER"));
		signedUp("register@example.com");
		assertTrue(host.runUntil(10000, () -> { for (Intent i : host.started) if ("com.google.android.c2dm.intent.REGISTER".equals(i.getAction())) return true; return false; }));
		host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory("com.welderel").putExtra("registration_id", "gcm-reg-42"));
		assertTrue(host.server.getPushTokens("register@example.com").toString(),
				host.runUntil(10000, () -> host.server.getPushTokens("register@example.com").contains("ANDROID_PUSH_WELDEREL_GCM:gcm-reg-42")));
		// the registration names the device's model as its type
		assertTrue(host.server.getReports().toString(), host.server.getReports().contains("registerForPolling register@example.com " + Build.MODEL));
	}

	/** Flight alert push whose departure status is red (its "color"; "code" is the status code): the app posts it with the flight-alert icon. */
	@Test
	public void flightAlertPushWithRedStatusShowsTheAlertIcon() throws Exception {
		signedUp("traveler@example.com");
		assertTrue("trip synced", host.runUntil(15000, () -> TripRepository.findTrip("7001") != null));
		host.app.sendBroadcast(push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m7\",\"utcTime\":" + System.currentTimeMillis() + ",\"notification\":{\"type\":\"FLIGHT_ALERT_NOTIFICATION\",\"itineraryId\":\"7001\","
				+ "\"screen\":{\"currentItem\":{\"type\":\"FlightComponent\",\"descList\":\"BA 112 is delayed\",\"item\":{\"itineraryId\":\"7001\",\"itemId\":\"7001-F1\","
				+ "\"flightStatus\":{\"code\":\"DL\",\"color\":\"RED\",\"text\":[\"Delayed\"]}}}}}}"));
		assertEquals(com.welderel.R.drawable.flight_alert_icon, posted("BA 112 is delayed").getSmallIcon().getResId());
	}
}
