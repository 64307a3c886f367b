/*
 * Signs a user up with trips on the server, places a widget and receives a flight-alert push, then
 * signs out through settings. It then checks that the polling and task services stopped, the
 * password is gone, and notifications and the widget are cleared. Finally a second user signs up
 * on the same device and sees only her own trip. The started helper filters the intents the app
 * starts, and row finds a tappable list row by its text.
 */
package com.welderel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welderel.AppHost;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.SettingsWrapperActivity;
import com.welderel.home.HomeSession;
import com.welderel.notify.PushTest;
import com.welderel.notify.WidgetTest;
import com.welderel.tasks.TasksService;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Home menu -> settings -> "Sign out": services stopped, password gone, the user's trips and notifications cleared, back to the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
	/**
	 * Owns the hosted app and its server; each test builds a new one in start, so no state carries
	 * over between tests.
	 */
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** The next activity the app starts of the given class (others it starts on the way are passed over). */
	private Intent started(Class<?> cls) throws Exception {
		// The 10-second deadline covers the whole search. Each nextStarted call gets only the time
		// that remains, so skipping unrelated activities never lengthens the wait. Null intents
		// and intents without a component are dropped too.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			Intent i = host.nextStarted(end - System.currentTimeMillis());
			if (i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Searches depth-first for a shown TextView whose text matches exactly, then climbs its
	 * parents to the view whose parent is a RecyclerView, which is the row a tap must hit.
	 */
	private static View row(View v, String text) {
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())) && v.isShown()) {
			while (!(v.getParent() instanceof RecyclerView)) {
				v = (View) v.getParent();
			}
			return v;
		}
		if (v instanceof ViewGroup) {
			// Children are searched in order, so the first matching row in the tree wins.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), text);
				if (r != null) return r;
			}
		}
		return null;
	}

	@Test
	public void signOutInSettingsEndsTheSessionAndShowsTheWelcomeScreen() throws Exception {
		// Two trips for the first user, one of them with a flight, and one for another account.
		// The other account's trip must never appear in the first user's home.
		host.server.addTrips(HomeSession.trip("dan@example.com", "5101", "2031-02-01T09:00:00", "2031-02-05T18:00:00", HomeSession.flight("5101-F1", "BA 178", "JFK", "LHR", "2031-02-01T09:00:00", "2031-02-01T21:00:00")));
		host.server.addTrips(HomeSession.trip("dan@example.com", "5102", "2031-03-01T09:00:00", "2031-03-04T18:00:00"));
		host.server.addTrips(HomeSession.trip("eve@example.com", "5201", "2031-05-01T09:00:00", "2031-05-03T18:00:00"));
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "dan@example.com", "secret1");
		Activity home = host.follow(started(HomeActivity.class));
		// Both trips showing means the first sync has finished before the widget is placed.
		host.runUntil(15000, () -> AppHost.texts(home).containsAll(Arrays.asList("Trip 5101", "Trip 5102")));
		// the launcher places a widget: it shows Dan's next trip
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
		int widget = WidgetTest.place(host, widgets);
		assertTrue(host.runUntil(5000, () -> widgets.getViewFor(widget).findViewById(R.id.widget_trip_name) != null));
		// The earlier of the two trips is the one the widget shows.
		assertEquals("Trip 5101", ((TextView) widgets.getViewFor(widget).findViewById(R.id.widget_trip_name)).getText().toString());
		// a flight alert for Dan's trip comes by push
		shadowOf(host.app).grantPermissions("com.google.android.c2dm.permission.SEND");
		host.app.sendBroadcast(PushTest.push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m1\",\"utcTime\":" + System.currentTimeMillis() + ",\"notification\":{\"type\":\"FLIGHT_ALERT_NOTIFICATION\",\"itineraryId\":\"5101\","
				+ "\"screen\":{\"currentItem\":{\"type\":\"FlightComponent\",\"descList\":\"BA 178 now leaves from gate B7\",\"item\":{\"itineraryId\":\"5101\",\"itemId\":\"5101-F1\"}}}}}"));
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waiting for the notification to appear matters: without it, the later count of zero
		// would not prove that the cleanup removed anything.
		host.runUntil(10000, () -> !shadowOf(nm).getAllNotifications().isEmpty());

		shadowOf(home).clickMenuItem(R.id.action_settings);
		SettingsWrapperActivity wrapper = (SettingsWrapperActivity) host.follow(started(SettingsWrapperActivity.class));
		// Android runs the tab's activity inside the wrapper; Robolectric's TabHost only keeps its intent
		Activity settings = host.follow(shadowOf(shadowOf(wrapper.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		host.idle(300);
		View signOut = row(settings.getWindow().getDecorView(), settings.getString(R.string.settings_sign_out_title));
		assertNotNull("settings list a sign-out entry: " + AppHost.texts(settings), signOut);
		// Empties the record of stopped services so that the list built after the tap holds only
		// services stopped by sign-out.
		while (shadowOf(host.app).getNextStoppedService() != null) {
		}
		AppHost.tap(signOut);

		// Sign-out passes through HomeActivity, and home's logout then opens the welcome screen
		// with the key_base_logout flag set.
		Intent again = started(HomeActivity.class);
		assertNotNull("sign-out hands over to home's logout", again);
		host.follow(again);
		Intent welcome = started(WelcomeScreenRootActivity.class);
		assertNotNull("logout opens the welcome screen", welcome);
		assertTrue(welcome.getBooleanExtra("key_base_logout", false));

		List<String> stopped = new ArrayList<String>();
		for (Intent s; (s = shadowOf(host.app).getNextStoppedService()) != null;) {
			stopped.add(s.getComponent().getClassName());
		}
		assertTrue(stopped.toString(), stopped.contains(PollingService.class.getName()));
		assertTrue(stopped.toString(), stopped.contains(TasksService.class.getName()));
		assertNull(SettingsManager.getInstance(host.app).getPassword());
		assertEquals(false, SettingsManager.getInstance(host.app).isSignedIn());

		// the welcome screen's Sign in opens the form without the refused-credentials alert
		WelcomeScreenRootActivity w = (WelcomeScreenRootActivity) host.follow(welcome);
		ViewPager pager = (ViewPager) w.findViewById(R.id.horizontal_pager);
		// Moves to the pager's last page, where the Sign in button is, before the form is opened.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		flow.openSignIn(w);
		assertNotNull("the sign-in form opens", WelcomeFlow.view(w, R.id.signInBTN));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no alert after a sign-out", alert == null || !alert.isShowing());

		// the logout cleanup runs to its end: Dan's notifications are gone
		host.pollingIdle(20000);
		assertEquals("the signed-out user's notifications are gone", 0, shadowOf(nm).getAllNotifications().size());
		// and the placed widget shows its signed-out face
		assertTrue("the widget shows no trip", host.runUntil(5000, () -> widgets.getViewFor(widget).findViewById(R.id.widget_trip_name) == null));
		View face = widgets.getViewFor(widget);
		assertEquals(Arrays.asList("Add trip", "Search hotels", "Flight schedules"), Arrays.asList(((TextView) face.findViewById(R.id.widget_add_trip_button)).getText().toString(),
				((TextView) face.findViewById(R.id.widget_hotel_button)).getText().toString(), ((TextView) face.findViewById(R.id.widget_search_flights_button)).getText().toString()));

		// Eve signs up on the same phone (the cleanup put the app back on its live server: the developer picks the stand-in again)
		host.useServer();
		// Leaves the sign-in form opened above and returns to the welcome screen, where sign-up
		// starts.
		w.onBackPressed();
		host.idle(300);
		flow.signUp(w, "eve@example.com", "secret1");
		Activity next = host.follow(started(HomeActivity.class));
		assertTrue("the next user's first sync brings her trip", host.runUntil(15000, () -> AppHost.texts(next).contains("Trip 5201")));
		List<String> shown = AppHost.texts(next);
		// Neither of the first user's trips may remain after her own sync, on home or on the trips
		// tab.
		assertTrue("her home shows her trips alone: " + shown, !shown.contains("Trip 5101") && !shown.contains("Trip 5102"));
		HomeSession.openTab(host, next, 1);
		shown = AppHost.texts(next);
		assertTrue("My trips shows her trips alone: " + shown, shown.contains("Trip 5201") && !shown.contains("Trip 5101") && !shown.contains("Trip 5102"));
	}
}
