package com.welderel.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.AppHost;
import com.welderel.AppSettings;
import com.welderel.SettingsManager;
import com.welderel.TripRepository;
import com.welderel.money.RegistrationListener;
import com.welderel.money.RegistrationRequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** Test setup and view look-ups for the home jobs: signs up through the app's own registration request. */
public final class HomeSession {
	static final String EMAIL = "traveler@example.com";
	static final String PASSWORD = "secret1";

	/** Registers the account as the sign-up screen does and stores the credentials it stores. */
	public static void signUp(AppHost host, String email) throws Exception {
		final String[] result = new String[1];
		RegistrationRequest request = new RegistrationRequest(new RegistrationListener() {
			public void onError(String code, String message) {
				result[0] = "error " + code + " " + message;
			}

			public void onSuccess(String code, String message, UserProfile profile, boolean newUser) {
				result[0] = "ok";
			}
		}, SettingsManager.getInstance(host.app), 2);
		request.registerWithCredentials(email, PASSWORD, "Ann", "Lee", false);
		for (int i = 0; i < 100 && result[0] == null; i++) host.idle(100);
		if (!"ok".equals(result[0])) throw new AssertionError("sign-up: " + result[0]);
		AppSettings.getInstance(host.app).setLoginStringAndClearMmsg(email, PASSWORD);
	}

	/** Waits until the app's own sync has stored the trip. */
	public static void awaitTrip(AppHost host, String id) throws Exception {
		host.runUntil(10000, () -> TripRepository.findTrip(id) != null);
	}

	/** A forwarded trip of the given items, times in UTC (yyyy-MM-dd'T'HH:mm:ss). */
	public static String trip(String email, String id, String start, String end, String... items) {
		return "<mail from=\"" + email + "\"><itinerary Id=\"" + id + "\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"" + id + "\" State=\"ACTIVE\" Version=\"1\"><Name>Trip " + id
				+ "</Name><StartDate>" + start + "</StartDate><EndDate>" + end + "</EndDate><isUnassigned>false</isUnassigned></ItineraryInfo></Item>" + String.join("", items) + "</itinerary></mail>";
	}

	/** A trip's flight item of one leg, e.g. flight("F1", "BA 178", "JFK", "LHR", departs, lands), with the airline's name as the stand-in's timetable (data/timetable.txt) has it. */
	public static String flight(String id, String number, String from, String to, String departs, String lands) throws IOException {
		String code = number.split(" ")[0];
		String airline = Files.readAllLines(Paths.get("stubs/backend/data/timetable.txt")).stream().filter(l -> l.startsWith(code + "|")).findFirst().get().split("\\|")[1];
		return "<Item><Flight Id=\"" + id + "\" State=\"ACTIVE\" Version=\"1\"><FlightLeg Id=\"" + id + "1\"><AirlineCode>" + code + "</AirlineCode><AirlineName>" + airline + "</AirlineName><Number>" + number.split(" ")[1]
				+ "</Number><OriginAirportCode>" + from + "</OriginAirportCode><OriginDateTime>" + departs + "</OriginDateTime><OriginDateTimeUTC>" + departs + "</OriginDateTimeUTC><OriginLocation><Name>" + from + "</Name><GMTOffset>0</GMTOffset></OriginLocation><DestinationAirportCode>"
				+ to + "</DestinationAirportCode><DestinationDateTime>" + lands + "</DestinationDateTime><DestinationDateTimeUTC>" + lands + "</DestinationDateTimeUTC><DestinationLocation><Name>" + to + "</Name><GMTOffset>0</GMTOffset></DestinationLocation></FlightLeg></Flight></Item>";
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown()) return type.cast(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	static WebView webView(Activity a) {
		return find(a.getWindow().getDecorView(), WebView.class);
	}

	static String loadedUrl(Activity a) {
		return shadowOf(webView(a)).getLastLoadedUrl();
	}

	/** Taps the home tab at the given position; returns its list with the given id. */
	public static ListView tabList(AppHost host, Activity home, int position, int listId) throws Exception {
		openTab(host, home, position);
		ListView list = null;
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (f.getView() != null && f.getView().findViewById(listId) != null) list = (ListView) f.getView().findViewById(listId);
		}
		if (list == null) throw new AssertionError("no list on tab " + position);
		return list;
	}

	/** Scrolls to and taps the row of the list whose item id is the given service id. */
	public static void clickService(ListView list, long id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemId(i) == id) {
				list.setSelection(i); // the user scrolls to the row
				AppHost.tapRow(list, i);
				return;
			}
		}
		throw new AssertionError("no service " + id);
	}

	/** Taps the home screen's tab at the given position. */
	public static void openTab(AppHost host, Activity home, int position) throws Exception {
		ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(com.welderel.R.id.home_tabs_sliding_tab_layout)).getChildAt(0);
		tapTab(host, strip.getChildAt(position), home.findViewById(com.welderel.R.id.home_tabs_view_pager));
	}

	/**
	 * Taps a tab and plays its pager's scroll to the tab's page: the host draws no frames, and the pager moves its page
	 * only on a frame (computeScroll).
	 */
	public static void tapTab(AppHost host, View tab, View pager) throws Exception {
		AppHost.tap(tab);
		for (int i = 0; i < 20; i++) {
			host.idle(50);
			pager.computeScroll();
		}
	}

	/** Whether the view shows the given words. */
	public static boolean reads(View v, String words) {
		ArrayList<View> found = new ArrayList<View>();
		v.findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** The plan of the trip of My trips whose row reads the given title. */
	public static Activity plan(AppHost host, Activity home, String title) throws Exception {
		openTab(host, home, 1);
		ViewGroup trips = (ViewGroup) home.findViewById(com.welderel.R.id.trips_recycler_view);
		for (int i = 0; i < trips.getChildCount(); i++) {
			if (reads(trips.getChildAt(i), title)) AppHost.tap(trips.getChildAt(i));
		}
		return host.follow(host.nextStarted(5000));
	}

	/** The plan's rows as the user reads them, scrolling down, up to the row that reads the given words, which is tapped. */
	public static String rows(AppHost host, Activity plan, String tapped) throws Exception {
		ListView rows = (ListView) plan.findViewById(com.welderel.R.id.list_view);
		StringBuilder read = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			rows.setSelection(i);
			host.idle(50);
			read.append(AppHost.texts(plan));
			View row = rows.getChildAt(i - rows.getFirstVisiblePosition());
			if (row != null && reads(row, tapped)) {
				AppHost.tapRow(rows, i);
				break;
			}
		}
		return read.toString();
	}
}
