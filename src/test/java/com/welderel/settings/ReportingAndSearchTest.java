package com.welderel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.galletix.reporting.ReportingManager;
import com.welderel.AppHost;
import com.welderel.DivisionRetryPrefs;
import com.welderel.R;
import com.welderel.home.TabWidgetShadow;
import com.welderel.ui.activities.exclusive.LocationSearchRootActivity;
import com.welderel.utils.json.parser.JsonLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Location search picker and reporting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportingAndSearchTest {
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	static SearchView find(android.view.View v) {
		if (v instanceof SearchView) return (SearchView) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				SearchView s = find(((android.view.ViewGroup) v).getChildAt(i));
				if (s != null) return s;
			}
		}
		return null;
	}

	private String report(String path) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (String r : host.server.getReports()) if (r.startsWith(path)) return r;
			host.idle(100);
		}
		return null;
	}

	/** The usage events buffered while the user opens home are uploaded to the stand-in, which records them for this user. */
	@Test
	public void homeEventsAreUploaded() throws Exception {
		// Android starts the app in a fresh process: drop the reporting singletons an earlier test in this JVM left behind
		for (Class<?> c : new Class<?>[] { ReportingManager.class, DivisionRetryPrefs.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// the app last uploaded its reports eleven minutes ago (it uploads at most every ten minutes)
		long earlier = System.currentTimeMillis() - 11 * 60 * 1000L;
		DivisionRetryPrefs store = DivisionRetryPrefs.getInstance(host.app);
		store.recordDivSuccess(earlier, true);
		store.setDivLastAttempt(earlier);
		store.recordJdivSuccess(earlier, true);
		store.setJdivLastAttempt(earlier);
		new SettingsSession(host).home("report@example.com");
		String usage = report("/li-web-services/clientUsage report@example.com ");
		System.out.println("reports " + host.server.getReports());
		assertTrue(String.valueOf(host.server.getReports()), usage != null && usage.contains("<userId>report@example.com</userId>")
				&& usage.contains("<eventId>/SplashActivity</eventId>"));
	}

	/** Typing in the location picker lists the stand-in's places, each row with its type's icon; picking one returns it to the caller. */
	@Test
	public void locationSearchReturnsPickedPlace() throws Exception {
		new SettingsSession(host).home("places@example.com");
		LocationSearchRootActivity search = host.launch(LocationSearchRootActivity.class, null);
		host.idle(300);
		SearchView view = find(search.getWindow().getDecorView());
		view.setQuery("Lon", false);
		ListView list = (ListView) search.findViewById(R.id.search_location_results_listview);
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) host.idle(100);
		assertTrue("suggestions", list.getAdapter().getCount() > 0);
		JsonLocation first = (JsonLocation) list.getAdapter().getItem(0);
		System.out.println("first place " + first.name + " of " + list.getAdapter().getCount());
		assertTrue(first.name, first.name.startsWith("Lon"));
		host.idle(1000);
		host.show(search, "location-search");
		assertTrue(AppHost.texts(search).toString(), AppHost.texts(search).contains(first.name));
		// the clear button is wide enough to tap (48 dp)
		android.view.View clear = view.findViewById(R.id.search_close_btn);
		assertTrue("clear button " + clear.getWidth(), AppHost.reachable(clear) && clear.getWidth() >= 48 * search.getResources().getDisplayMetrics().density);
		assertTrue(host.server.getLog().toString(), host.server.getLog().contains("GET /mobile-web/images/place-" + first.type + ".png"));
		AppHost.tapRow(list, 0);
		assertTrue(search.isFinishing());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals(first.name, ((JsonLocation) result.getSerializableExtra("SELECTED_LOCATION")).name);
	}
}
