package com.welderel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.galletix.utils.ProductionConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Plays the Android host for the start command and the tests: starts the backend stand-in, points the app's own
 * custom-server setting at it, runs the app's services (each start request reaches one running instance, and binding
 * returns that instance), launches activities and follows the ones the app starts, and shows each screen.
 */
public class AppHost {
	public final BackendServer server = new BackendServer();
	public final LocalApplication app = (LocalApplication) RuntimeEnvironment.getApplication();
	public final List<Activity> screens = new ArrayList<Activity>();
	/** Every service start the app asked for, in order. */
	public final List<Intent> started = new ArrayList<Intent>();
	private final Map<String, Service> running = new HashMap<String, Service>();
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	public AppHost() throws Exception {
		// each test is a fresh app start: drop the app's singletons that still hold the previous test's context
		org.robolectric.util.ReflectionHelpers.setStaticField(ItineraryStore.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(PastTripsManager.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.welderel.share.SocialShareTextManager.class, "instance", null);
		// and the previous test's cache database, current city and device location (a test may set the phone in a city)
		org.robolectric.util.ReflectionHelpers.setStaticField(com.welderel.utils.Cache.class, "INSTANCE", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.welderel.geocoding.GeocodingListenerManager.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.welderel.money.LocationProvider.class, "instance", null);
		// and the animations the previous test left running: their next frames went with its looper, and new ones would wait on them
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		server.start();
		useServer();
		// what Android does for bindService(BIND_AUTO_CREATE): create the app's service and hand its binder over
		bind(PollingService.class, new Intent(IPollingService.class.getName()));
		bind(RemoteFilesSyncService.class);
	}

	/** Points the app's server setting at the stand-in: what the server dialog's custom entry does (ServerSelectListener); the app's logout cleanup goes back to its live server. */
	public void useServer() {
		String host = server.getHostPort();
		app.handleError(new ProductionConfig(host, host, "http://" + host, "http://" + host));
	}

	/** Runs the device until the polling service has ended its work: no request, pending flag or task queue left. */
	public boolean pollingIdle(long millis) throws Exception {
		deliver();
		PollingService s = (PollingService) service(PollingService.class);
		return runUntil(millis, () -> s.isIdle());
	}

	private void bind(Class<? extends Service> cls, Intent... more) {
		Intent intent = new Intent(app, cls).setAction("app_actions.action.BIND");
		IBinder binder = service(cls).onBind(intent);
		ComponentName name = new ComponentName(app, cls);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
		for (Intent i : more) {
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, name, binder);
		}
	}

	/** The one running instance of the app's service, created on first use. */
	public Service service(Class<? extends Service> cls) {
		Service s = running.get(cls.getName());
		if (s == null) {
			s = Robolectric.buildService(cls).create().get();
			running.put(cls.getName(), s);
		}
		return s;
	}

	/** Hands the app's pending start requests to its services, as Android does. */
	public void deliver() {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			started.add(i);
			if (i.getComponent() == null || !i.getComponent().getPackageName().equals(app.getPackageName())) continue;
			try {
				service(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class)).onStartCommand(i, 0, started.size());
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The actions of the start requests the app sent to the given service. */
	public List<String> actions(Class<?> cls) {
		List<String> out = new ArrayList<String>();
		for (Intent i : started) {
			if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) out.add(i.getAction());
		}
		return out;
	}

	/** The device's location fix at the given place, as its GPS would hand it to the app. */
	public void locate(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	public void stop() {
		// the test's end stops the app's services: their workers' late posts then reach no handler of the next test's looper
		for (Service s : running.values()) s.onDestroy();
		server.stop();
	}

	/** Runs the main looper and the app's services and lets background work finish for up to the given time. */
	public void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			deliver();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Runs the device for up to the given time, or until the condition holds. */
	public boolean runUntil(long millis, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			if (done != null && done.call()) return true;
			idle(100);
		} while (System.currentTimeMillis() < end);
		return done == null || done.call();
	}

	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		T a = c.setup().get();
		screens.add(a);
		controllers.put(a, c);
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

	/** The user backs out of every screen: the app no longer runs a screen, and the starts it asked for on the way are dropped. */
	public void closeScreens() {
		for (Activity a : screens) a.finish();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	@SuppressWarnings("unchecked")
	public Activity follow(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// CLEAR_TOP to a single-top activity of the manifest that is running: the screens above it close and it takes the intent
		boolean singleTop = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP;
		for (int i = screens.size() - 1; i >= 0 && singleTop && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--) {
			Activity a = screens.get(i);
			if (a.getClass() == cls && !a.isFinishing()) {
				for (Activity above : screens.subList(i + 1, screens.size())) above.finish();
				controllers.get(a).pause().newIntent(intent).resume();
				return a;
			}
		}
		return launch(cls, intent);
	}

	/** Rotates the device: Android relaunches the screen with the intent it holds now (the last one it took); returns the new instance. */
	public Activity rotate(Activity a) {
		ActivityController<?> c = controllers.remove(a);
		org.robolectric.util.ReflectionHelpers.setField(c, "intent", a.getIntent());
		Activity b = c.recreate().get();
		screens.set(screens.indexOf(a), b);
		controllers.put(b, c);
		return b;
	}

	/** Buys gold on the billing screen: the store (the test's own call) owns the purchase, the server has the order on record when asked, and the store's purchase screen answers paid. */
	public void payInStore(Activity billing, String orderId, boolean orderOnRecord) throws Exception {
		String purchase = "{\"orderId\":\"" + orderId + "\",\"productId\":\"gold_key\",\"purchaseToken\":\"t" + orderId + "\"}";
		IInAppBillingService.Stub.setOwnedForTest(purchase, "signed");
		if (orderOnRecord) server.recordOrder(orderId, "gold_key");
		Button buy = (Button) billing.findViewById(R.id.button_buy);
		for (int i = 0; i < 50 && !buy.isEnabled(); i++) idle(100);
		tap(buy);
		for (int i = 0; i < 50 && shadowOf(billing).getLastIntentSenderRequest() == null; i++) idle(100);
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "signed");
		shadowOf(billing).callOnActivityResult(shadowOf(billing).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, paid);
	}

	/** Texts a user can see on the screen, in view order: views with a size, inside the window or a scroll view's content. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out, null);
		return out;
	}

	/** Views the screen's code binds for clicks that a user can't reach: no size, or outside the window. */
	public static List<String> unreachable(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), new ArrayList<String>(), out);
		return out;
	}

	/** Whether a user can see the view: shown, with a size, and inside the window or inside a scroll view's content. */
	public static boolean reachable(View v) {
		if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return false;
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView) return true;
		}
		View root = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return Rect.intersects(new Rect(0, 0, root.getWidth(), root.getHeight()), new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()));
	}

	/** Whether what the drawable draws is light: the mean of its drawn pixels, by their alpha, is nearer white than black. */
	public static boolean light(Drawable d) {
		int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(b));
		double sum = 0, weight = 0;
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int p = b.getPixel(x, y);
				sum += Color.alpha(p) * (Color.red(p) + Color.green(p) + Color.blue(p)) / 765.0;
				weight += Color.alpha(p);
			}
		}
		return weight > 0 && sum / weight > 0.5;
	}

	/** Whether the controls on a dark toolbar read: each icon and each text shown in it is light. */
	public static boolean lightControls(Toolbar bar) {
		List<String> dark = new ArrayList<String>();
		darkControls(bar, dark);
		if (!dark.isEmpty()) System.out.println("   dark on the toolbar: " + dark);
		return dark.isEmpty();
	}

	private static void darkControls(View v, List<String> dark) {
		if (!v.isShown()) return;
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && !light(((ImageView) v).getDrawable())) dark.add(name(v));
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && Color.luminance(((TextView) v).getCurrentTextColor()) < 0.5f) {
			dark.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) darkControls(((ViewGroup) v).getChildAt(i), dark);
		}
	}

	private static String name(View v) {
		String id = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
		return id + " " + v.getWidth() + "x" + v.getHeight();
	}

	/** Taps the view as a user does: fails when it has no size or lies outside the window. */
	public static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		if (!reachable(v)) throw new AssertionError("can't be reached by touch: " + name(v));
		v.performClick();
	}

	/** Taps a list's row as a user does: fails when the list or the row is not on the screen. */
	public static void tapRow(AbsListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (!reachable(list) || row == null || !reachable(row)) throw new AssertionError("row " + position + " can't be reached by touch: " + name(list));
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	private static void collect(View v, List<String> texts, List<String> unreachable) {
		if (!v.isShown()) return;
		boolean seen = reachable(v);
		// a pager's other pages are reached by turning to them
		if (!seen && v.getParent() instanceof android.support.v4.view.ViewPager) return;
		if (seen && v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
		}
		if (!seen && unreachable != null && v.hasOnClickListeners()) unreachable.add(name(v));
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts, unreachable);
		}
	}

	/** Prints the screen's texts and writes target/screens/NAME.png. */
	public File show(Activity a, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getName() + " " + texts(a));
		List<String> lost = unreachable(a);
		if (!lost.isEmpty()) System.out.println("   can't be reached by touch: " + lost);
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
