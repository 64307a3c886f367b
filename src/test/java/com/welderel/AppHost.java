package com.welderel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galletix.utils.ProductionConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Plays the Android host for the start command and the tests: starts the backend stand-in, points the app's own
 * custom-server setting at it, launches activities and follows the ones the app starts, and shows each screen.
 */
public class AppHost {
	public final BackendServer server = new BackendServer();
	public final LocalApplication app = (LocalApplication) RuntimeEnvironment.getApplication();
	public final List<Activity> screens = new ArrayList<Activity>();

	public AppHost() throws Exception {
		// each test is a fresh app start: drop the app's singletons that still hold the previous test's context
		org.robolectric.util.ReflectionHelpers.setStaticField(ItineraryStore.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(PastTripsManager.class, "instance", null);
		server.start();
		String host = server.getHostPort();
		// what the server dialog's custom entry does (ServerSelectListener)
		app.handleError(new ProductionConfig(host, host, "http://" + host, "http://" + host));
		// what Android does for bindService(BIND_AUTO_CREATE): create the app's service and hand its binder over
		bind(PollingService.class, new Intent(IPollingService.class.getName()));
		bind(RemoteFilesSyncService.class);
	}

	private void bind(Class<? extends Service> cls, Intent... more) {
		Intent intent = new Intent(app, cls).setAction("app_actions.action.BIND");
		IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
		ComponentName name = new ComponentName(app, cls);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
		for (Intent i : more) {
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, name, binder);
		}
	}

	public void stop() {
		server.stop();
	}

	/** Runs the main looper and lets background work finish for up to the given time. */
	public void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		T a = c.setup().get();
		screens.add(a);
		return a;
	}

	/** Opens the app from the launcher: the splash screen, then each screen the app starts, until one of the given type. */
	public <T extends Activity> T start(Class<T> cls) throws Exception {
		Activity a = launch(SplashActivity.class, null);
		for (int n = 0; n < 5 && !cls.isInstance(a); n++) {
			Intent next = nextStarted(15000);
			if (next == null || next.getComponent() == null) break;
			a = follow(next);
		}
		return cls.cast(a);
	}

	/** Waits up to the given time for the app to start an activity; returns its intent or null. */
	public Intent nextStarted(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null) return i;
			idle(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	@SuppressWarnings("unchecked")
	public Activity follow(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	/** Visible texts of a screen, in view order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/** Prints the screen's texts and writes target/screens/NAME.png. */
	public File show(Activity a, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getName() + " " + texts(a));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File out = new File(dir, name + ".png");
		OutputStream os = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
		System.out.println("   screenshot " + out.getPath());
		return out;
	}
}
