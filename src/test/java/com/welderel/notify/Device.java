package com.welderel.notify;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.welderel.AppHost;
import com.welderel.IPollingService;
import com.welderel.NotificationService;
import com.welderel.PollingService;
import com.welderel.RemoteFilesSyncService;
import com.welderel.TripRepository;
import com.welderel.account.WelcomeFlow;
import com.welderel.tasks.TasksService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** The device's part for the app's own services: each start request the app makes reaches one running instance of that service. */
final class Device {
	private final AppHost host;
	private final Map<String, Service> running = new HashMap<String, Service>();
	/** Every service start seen so far, in order. */
	final List<Intent> started = new ArrayList<Intent>();

	Device(AppHost host) {
		this.host = host;
		PollingService polling = (PollingService) service(PollingService.class);
		// binding returns the same running instance that gets the start requests
		ComponentName name = new ComponentName(host.app, PollingService.class);
		shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(new Intent(host.app, PollingService.class).setAction("app_actions.action.BIND"), name, polling.onBind(null));
		shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(new Intent(IPollingService.class.getName()), name, polling.onBind(null));
	}

	/** The stand-in's traveller signs up on the welcome screen; the first sync has stored the London trip. */
	static Device afterFirstSync(AppHost host) throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "traveler@example.com", "secret1");
		host.nextStarted(15000);
		Device device = new Device(host);
		assertTrue("first sync", device.runUntil(20000, () -> TripRepository.findTrip("7001") != null));
		return device;
	}

	Service service(Class<? extends Service> cls) {
		Service s = running.get(cls.getName());
		if (s == null) {
			s = Robolectric.buildService(cls).create().get();
			running.put(cls.getName(), s);
		}
		return s;
	}

	/** Hands the app's pending start requests to the services (polling, notification, task and currency-file services run; others are only recorded). */
	void deliver() {
		Intent i;
		while ((i = shadowOf(host.app).getNextStartedService()) != null) {
			started.add(i);
			String cls = i.getComponent() == null ? null : i.getComponent().getClassName();
			if (PollingService.class.getName().equals(cls) || NotificationService.class.getName().equals(cls) || TasksService.class.getName().equals(cls)
					|| RemoteFilesSyncService.class.getName().equals(cls)) {
				try {
					service(Class.forName(cls).asSubclass(Service.class)).onStartCommand(i, 0, started.size());
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Runs the device for up to the given time, or until the condition holds. */
	boolean runUntil(long millis, java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			deliver();
			if (done != null && done.call()) return true;
			host.idle(100);
		} while (System.currentTimeMillis() < end);
		deliver();
		return done == null || done.call();
	}

	List<String> actions(Class<?> cls) {
		List<String> out = new ArrayList<String>();
		for (Intent i : started) {
			if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) out.add(i.getAction());
		}
		return out;
	}
}
