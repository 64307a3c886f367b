package com.welderel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welderel.AppHost;
import com.welderel.TripRepository;
import com.welderel.R;
import com.welderel.SplashActivity;
import com.welderel.home.HomeSession;
import com.welderel.tasks.TasksService;
import com.welderel.ui.activities.HomeActivity;

/** Test setup for the settings-side jobs: a signed-up traveller on home, and the services tab's rows. */
final class SettingsSession {
	final AppHost host;

	SettingsSession(AppHost host) {
		this.host = host;
	}

	/** Signs up as the home jobs do (the app's own registration request), then opens home from the launcher. */
	HomeActivity home(String email) throws Exception {
		HomeSession.signUp(host, email);
		host.launch(SplashActivity.class, null);
		Intent next = host.nextStarted(15000);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = (HomeActivity) host.follow(next);
		host.idle(1000);
		while (shadowOf(host.app).getNextStartedActivity() != null) {
		}
		return home;
	}

	/** Waits until the app's own sync has stored the trip. */
	void awaitTrip(String id) throws Exception {
		HomeSession.awaitTrip(host, id);
		assertNotNull("trip " + id + " synced", TripRepository.findTrip(id));
	}

	/** Clicks the services tab's row with the given service id; returns the screen the app opens. */
	Activity service(HomeActivity home, long id) throws Exception {
		HomeSession.clickService(HomeSession.tabList(host, home, 3, R.id.home_services_list_view), id);
		Intent next = host.nextStarted(5000);
		assertNotNull("service " + id + " opens a screen", next);
		return host.follow(next);
	}

	/** Pays for gold in the store (the test's own call) from the Go Gold row and lets the tasks service have the server verify it; returns the notifications shown. */
	String payInStore(HomeActivity home, boolean orderOnRecord) throws Exception {
		host.payInStore(service(home, 15), "GPA.1001", orderOnRecord);
		assertTrue("purchase handed to the tasks service", host.runUntil(5000, () -> !host.actions(TasksService.class).isEmpty()));
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) host.idle(100);
		String texts = "";
		for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
			texts += n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "; ";
		}
		return texts;
	}
}
