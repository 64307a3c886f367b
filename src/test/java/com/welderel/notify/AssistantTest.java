package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.widget.TextView;

import com.welderel.AppHost;
import com.welderel.MorningAssistantActivity;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.home.TabWidgetShadow;
import com.welderel.ui.activities.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** With the evening assistant on, its update alarm fetches the weather and its spoken mp3; the assistant alarm posts the notification that opens the assistant screen, which plays the narration. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class AssistantTest {
	private AppHost host;
	private final TimeZone zone = TimeZone.getDefault();

	/** What the phone's media player was given to play, in order. */
	private final List<Object> played = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		// the phone's clock shows 18:00 (the evening assistant's part of the day) on the day it is in New York, the
		// traveller's home, whose local day the weather caster's dates follow
		long now = System.currentTimeMillis();
		int utcHour = (int) (now / 3600000L % 24);
		int newYork = TimeZone.getTimeZone("America/New_York").getOffset(now) / 3600000;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", 18 - utcHour - (utcHour + newYork < 0 ? 24 : 0))));
		host = new AppHost();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		host.stop();
	}

	private PendingIntent alarm(String action) {
		AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a.operation;
		}
		return null;
	}

	private Notification assistantNotification() {
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (host.app.getString(R.string.travel_assistant_notification_title).equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
		}
		return null;
	}

	private int requests(String part) {
		int n = 0;
		for (String line : host.server.getLog()) if (line.contains(part)) n++;
		return n;
	}

	/** What the notification settings screen stores: evening assistant always on, due a minute ago; its alarms are armed. */
	private void eveningAssistantDue() throws Exception {
		Device.afterFirstSync(host);
		String time = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() - 60000L));
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("evening-assistant", "0").putString("evening-assistant-time", time).commit();
		assertTrue("alarms armed", host.runUntil(8000, () -> alarm("app_actions.action.notification.EVENING_ASSISTANT_UPD") != null));
	}

	/** The assistant alarm posts the notification that opens the evening briefing; with the phone's sound on, the narration follows the chime. Returns the screen's texts. */
	private String openFromNotification() throws Exception {
		alarm("app_actions.action.notification.EVENING_ASSISTANT").send();
		host.runUntil(5000, () -> assistantNotification() != null);
		Notification n = assistantNotification();
		assertNotNull("assistant notification posted", n);
		assertEquals(host.app.getString(R.string.travel_assistant_evening_notification), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MorningAssistantActivity.class.getName(), open.getComponent().getClassName());
		((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		Activity screen = host.follow(open);
		host.idle(1000);
		screen.onWindowFocusChanged(true);
		host.idle(3000);
		String texts = AppHost.texts(screen).toString();
		System.out.println("assistant " + texts);
		// the evening briefing: tomorrow's weather from the caster and the coming trip
		assertTrue(texts, texts.contains("Weather tomorrow in ") && texts.contains("Humidity: "));
		assertTrue("the chime, then the narration: " + played, played.size() >= 2);
		return texts;
	}

	/** The evening assistant's update alarm fetches the weather and its spoken mp3, which the assistant screen then plays. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eveningAssistantFetchesWeatherAndOpensFromNotification() throws Exception {
		eveningAssistantDue();
		alarm("app_actions.action.notification.EVENING_ASSISTANT_UPD").send();
		assertTrue("weather and audio fetched: " + host.server.getLog(), host.runUntil(15000, () -> requests("/webapps/Subscription/audio/") > 0));
		String texts = openFromNotification();
		// the coming trip is named by its place ("London, GB") or, when it has none, by its name
		assertTrue(texts, texts.contains("London") && texts.contains("Jan 10, 2031 - Jan 14, 2031"));
		assertEquals("the screen plays what the update fetched", 1, requests("/webapps/Subscription/DetailedWeather"));
		// on the 320 dp screen the notification-settings button shows its words whole: a line ends only between words
		Layout label = ((TextView) host.screens.get(host.screens.size() - 1).findViewById(R.id.btn_help)).getLayout();
		for (int i = 0; i < label.getLineCount() - 1; i++) assertEquals(label.getText().toString(), ' ', label.getText().charAt(label.getLineEnd(i) - 1));
	}

	/** Without the update's forecast (the phone was off at its time), the assistant screen fetches the forecast and its narration itself; its trip status, in the words of the status texts home fetched, names the city of a flight four days away. */
	@Test
	public void assistantWithoutUpdateFetchesItsOwnNarration() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		String dep = f.format(new Date(System.currentTimeMillis() + 4 * 86400000L)), end = f.format(new Date(System.currentTimeMillis() + 6 * 86400000L));
		host.server.addTrips("<mail from=\"traveler@example.com\"><itinerary Id=\"7500\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"7500\" State=\"ACTIVE\" Version=\"1\"><Name>Paris visit</Name>"
				+ "<StartDate>" + dep + "</StartDate><EndDate>" + end + "</EndDate><City>Paris</City><Location><City>Paris</City><CountryCode>FR</CountryCode></Location><isUnassigned>false</isUnassigned></ItineraryInfo></Item>"
				+ "<Item><Flight Id=\"7500-F1\" State=\"ACTIVE\" Version=\"1\"><FlightLeg Id=\"750011\"><AirlineCode>AF</AirlineCode><Number>7</Number><OriginAirportCode>JFK</OriginAirportCode>"
				+ "<OriginDateTime>" + dep + "</OriginDateTime><OriginDateTimeUTC>" + dep + "</OriginDateTimeUTC><DestinationAirportCode>CDG</DestinationAirportCode>"
				+ "<DestinationDateTime>" + dep + "</DestinationDateTime><DestinationDateTimeUTC>" + dep + "</DestinationDateTimeUTC></FlightLeg></Flight></Item></itinerary></mail>");
		eveningAssistantDue();
		assertTrue("Paris trip synced", host.runUntil(10000, () -> TripRepository.findTrip("7500") != null));
		// the traveller opens the app: home fetches the trip-status texts (data/texts.txt)
		host.start(HomeActivity.class);
		assertTrue("status texts fetched", host.runUntil(10000, () -> host.app.getFileStreamPath("facebooktexts.txt").length() > 0));
		String texts = openFromNotification();
		assertTrue(texts, texts.contains("Off to Paris in "));
		assertEquals(1, requests("/webapps/Subscription/audio/"));
	}
}
