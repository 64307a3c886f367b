package com.welderel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welderel.AppHost;
import com.welderel.TripRepository;
import com.welderel.R;
import com.welderel.SplashActivity;
import com.welderel.home.HomeSession;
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
}
