package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welderel.AppHost;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.Widget4x2;
import com.welderel.account.WelcomeFlow;
import com.welderel.home.TabWidgetShadow;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.singlepane.DailyPlanRootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** The home-screen widget, placed by the launcher and driven by its own buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class WidgetTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The launcher's part: the provider is installed from the manifest and one widget is placed. */
	public static int place(AppHost host, ShadowAppWidgetManager widgets) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(host.app, Widget4x2.class);
		widgets.addInstalledProvider(info);
		return widgets.createWidget(Widget4x2.class, R.layout.widget4x2);
	}

	private Activity launcher;

	/** The launcher's home screen showing the widget: its view in a window of the device's size, where a user taps it. */
	private View shown(ShadowAppWidgetManager widgets, int id) {
		if (launcher == null) launcher = Robolectric.buildActivity(Activity.class).setup().get();
		View view = widgets.getViewFor(id);
		if (view.getParent() == null) launcher.setContentView(view);
		return view;
	}

	/** Signed in with no trip: refresh asks PollingService for a manual sync and shows progress; the add-trip button opens home on the add-trip action. */
	@Test
	public void refreshSyncsAndAddTripOpensHome() throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "widget@example.com", "secret1");
		host.nextStarted(15000);
		host.runUntil(2000, null);
		host.started.clear();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
		int id = place(host, widgets);
		// the launcher's update broadcast
		host.app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(host.app, Widget4x2.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		host.idle(300);
		View view = shown(widgets, id);
		assertEquals(View.VISIBLE, view.findViewById(R.id.widget_refresh_btn).getVisibility());

		AppHost.tap(view.findViewById(R.id.widget_refresh_area));
		host.idle(300);
		host.deliver();
		assertTrue(host.actions(PollingService.class).toString(), host.actions(PollingService.class).contains("app_actions.action.MANUAL_SYNC"));
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widget_progress_bar).getVisibility());

		AppHost.tap(shown(widgets, id).findViewById(R.id.widget_add_trip_button));
		Intent home = host.nextStarted(3000);
		assertNotNull(home);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(693, home.getIntExtra("contains_target_id_key", 0));
	}

	/** Before sign-up the widget's buttons lead to the welcome screen; "open app" opens home. */
	@Test
	public void signedOutWidgetLeadsToWelcome() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
		int id = place(host, widgets);
		host.idle(300);
		View view = shown(widgets, id);
		AppHost.tap(view.findViewById(R.id.widget_hotel_button));
		Intent next = host.nextStarted(3000);
		assertEquals("com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity", next.getComponent().getClassName());

		host.app.sendBroadcast(new Intent("app_actions.action.WIDGET_OPEN_APP").setPackage(host.app.getPackageName()));
		next = host.nextStarted(3000);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(host.follow(next).isFinishing());
	}

	static final String ROME = "<mail from=\"traveler@example.com\"><itinerary Id=\"7100\"><Item><ItineraryInfo><Name>Rome in spring</Name>"
			+ "<StartDate>2031-04-02T09:00:00</StartDate><EndDate>2031-04-06T18:00:00</EndDate><City>Rome</City><isUnassigned>false</isUnassigned></ItineraryInfo></Item></itinerary></mail>";

	private String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	/** With two upcoming trips synced, the widget shows the first, the next arrow steps to the second, and tapping the trip opens its daily plan through home; a flight the next day then shows as the widget's item. */
	@Test
	public void upcomingTripsStepAndOpen() throws Exception {
		host.server.addTrips(ROME);
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "traveler@example.com", "secret1");
		host.follow(host.nextStarted(15000));
		assertTrue(host.runUntil(20000, () -> com.welderel.TripRepository.findTrip("7100") != null && com.welderel.TripRepository.findTrip("7001") != null));
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
		int id = place(host, widgets);
		host.idle(300);
		View view = shown(widgets, id);
		assertEquals("Business trip to London", text(view, R.id.widget_trip_name));
		// the trip's line, no car booked in London (stubs/backend/trips/london-2031.xml), in the footer
		assertEquals("No car booked in London: rent one at London Heathrow (LHR)", text(view, R.id.widget_footer_text));

		AppHost.tap(view.findViewById(R.id.widget_arrow_right));
		host.idle(300);
		view = shown(widgets, id);
		assertEquals("Rome in spring", text(view, R.id.widget_trip_name));
		AppHost.tap(view.findViewById(R.id.widget_arrow_left));
		host.idle(300);
		view = shown(widgets, id);
		assertEquals("Business trip to London", text(view, R.id.widget_trip_name));

		AppHost.tap(view.findViewById(R.id.action_area));
		host.idle(300);
		Intent home = host.nextStarted(3000);
		assertNotNull(home);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(691, home.getIntExtra("contains_target_id_key", 0));
		assertEquals("7001", home.getStringExtra("id"));
		// the running home takes it and opens the trip's plan
		host.follow(home);
		assertEquals(new ComponentName(host.app, DailyPlanRootActivity.class), host.nextStarted(5000).getComponent());
		// with the app not running (the user backed out of it), two seconds on, the tap creates the home: it opens the plan, and Back shows My trips
		host.closeScreens();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AppHost.tap(shown(widgets, id).findViewById(R.id.action_area));
		Activity created = host.follow(host.nextStarted(3000));
		assertEquals("My trips under the plan", 1, ((ViewPager) created.findViewById(R.id.home_tabs_view_pager)).getCurrentItem());
		assertEquals(new ComponentName(host.app, DailyPlanRootActivity.class), host.nextStarted(5000).getComponent());

		// a flight tomorrow at 10 PM comes in: the widget's refresh syncs it and the widget shows it, its time on one line
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:00:00", Locale.US);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 22);
		String dep = f.format(c.getTime());
		c.add(Calendar.HOUR_OF_DAY, 1);
		String arr = f.format(c.getTime());
		host.server.addTrips("<mail from=\"traveler@example.com\"><itinerary Id=\"7101\" State=\"ACTIVE\"><Item><ItineraryInfo Id=\"7101\" State=\"ACTIVE\" Version=\"1\">"
				+ "<Name>Boston</Name><StartDate>" + dep + "</StartDate><EndDate>" + arr + "</EndDate><City>Boston</City><isUnassigned>false</isUnassigned></ItineraryInfo></Item>"
				+ "<Item><Flight Id=\"7101-F1\" State=\"ACTIVE\" Version=\"1\"><FlightLeg Id=\"710111\"><AirlineCode>B6</AirlineCode><AirlineName>JetBlue</AirlineName><Number>218</Number>"
				+ "<OriginAirportCode>JFK</OriginAirportCode><OriginDateTime>" + dep + "</OriginDateTime><OriginDateTimeUTC>" + dep + "</OriginDateTimeUTC>"
				+ "<DestinationAirportCode>BOS</DestinationAirportCode><DestinationDateTime>" + arr + "</DestinationDateTime><DestinationDateTimeUTC>" + arr + "</DestinationDateTimeUTC></FlightLeg>"
				+ "</Flight></Item></itinerary></mail>");
		AppHost.tap(shown(widgets, id).findViewById(R.id.widget_refresh_area));
		host.deliver();
		assertTrue(host.runUntil(20000, () -> shown(widgets, id).findViewById(R.id.item_time_field) != null));
		view = shown(widgets, id);
		host.idle(300);
		assertEquals("10:00", text(view, R.id.item_time_field));
		assertEquals("PM", text(view, R.id.item_time_filed2));
		assertEquals("time and AM/PM on one line", view.findViewById(R.id.item_time_field).getTop(), view.findViewById(R.id.item_time_filed2).getTop());
	}

	/** Two widgets on the launcher show the same upcoming trip: a tap on the first still opens the trip after the second one was drawn. */
	@Test
	public void firstOfTwoWidgetsStillOpensItsTrip() throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "traveler@example.com", "secret1");
		host.follow(host.nextStarted(15000));
		assertTrue(host.runUntil(20000, () -> com.welderel.TripRepository.findTrip("7001") != null));
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
		int first = place(host, widgets);
		host.idle(300);
		place(host, widgets);
		host.idle(300);
		host.started.clear();
		AppHost.tap(shown(widgets, first).findViewById(R.id.action_area));
		host.idle(300);
		Intent home = host.nextStarted(3000);
		assertNotNull("the trip opens", home);
		assertEquals("7001", home.getStringExtra("id"));
	}
}
