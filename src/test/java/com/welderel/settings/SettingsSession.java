package com.welderel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.AppHost;
import com.welderel.AppSettings;
import com.welderel.PollingService;
import com.welderel.TripRepository;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.SplashActivity;
import com.welderel.money.RegistrationListener;
import com.welderel.money.RegistrationRequest;
import com.welderel.ui.activities.HomeActivity;

/** Test setup for the settings-side jobs: a signed-up traveller on home, and the services tab's rows. */
final class SettingsSession {
	final AppHost host;

	SettingsSession(AppHost host) {
		this.host = host;
	}

	/** Registers the account as the sign-up screen does and stores the credentials it stores, then opens home. */
	HomeActivity home(String email) throws Exception {
		final String[] result = new String[1];
		RegistrationRequest request = new RegistrationRequest(new RegistrationListener() {
			public void onError(String code, String message) {
				result[0] = "error " + code + " " + message;
			}

			public void onSuccess(String code, String message, UserProfile profile, boolean newUser) {
				result[0] = "ok";
			}
		}, SettingsManager.getInstance(host.app), 2);
		request.registerWithCredentials(email, "secret1", "Ann", "Lee", false);
		for (int i = 0; i < 100 && result[0] == null; i++) host.idle(100);
		if (!"ok".equals(result[0])) throw new AssertionError("sign-up: " + result[0]);
		AppSettings.getInstance(host.app).setLoginStringAndClearMmsg(email, "secret1");
		polling = org.robolectric.Robolectric.buildService(PollingService.class).create().get();
		shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName(host.app, PollingService.class), polling.onBind(new Intent()));
		host.launch(SplashActivity.class, null);
		Intent next = host.nextStarted(15000);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = (HomeActivity) host.follow(next);
		host.idle(1000);
		while (shadowOf(host.app).getNextStartedActivity() != null) {
		}
		return home;
	}

	PollingService polling;

	/** The host's part for the polling service: start requests reach it (Android does this). */
	void deliverStartedServices() {
		Intent i;
		while ((i = shadowOf(host.app).getNextStartedService()) != null) {
			if (PollingService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) polling.onStartCommand(i, 0, 1);
		}
	}

	/** Waits until the app's own sync has stored the trip. */
	void awaitTrip(String id) throws Exception {
		for (int i = 0; i < 100 && TripRepository.findTrip(id) == null; i++) {
			deliverStartedServices();
			host.idle(100);
		}
		assertNotNull("trip " + id + " synced", TripRepository.findTrip(id));
	}

	/** Clicks the services tab's row with the given service id; returns the screen the app opens. */
	Activity service(HomeActivity home, long id) throws Exception {
		((ViewPager) home.findViewById(R.id.home_tabs_view_pager)).setCurrentItem(3);
		host.idle(500);
		ListView list = null;
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.getView() != null && f.getView().findViewById(R.id.home_services_list_view) != null) list = (ListView) f.getView().findViewById(R.id.home_services_list_view);
		}
		assertNotNull(list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemId(i) == id) {
				list.performItemClick(null, i, id);
				Intent next = host.nextStarted(5000);
				assertNotNull("service " + id + " opens a screen", next);
				return host.follow(next);
			}
		}
		throw new AssertionError("no service " + id);
	}
}
