package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welderel.AppHost;
import com.galletix.booking.HotelAvailabilityRequestParams;
import com.welderel.LinkActivity;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.account.WelcomeFlow;
import com.welderel.home.TabWidgetShadow;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.activities.singlepane.ItineraryEmptyRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;
import com.welderel.ui.activities.singlepane.DailyPlanRootActivity;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** E-mail links reach LinkActivity through the manifest's VIEW filter and are handed on by link type. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class DeepLinkTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void signUp(String email) throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), email, "secret1");
		assertNotNull(host.nextStarted(15000));
	}

	/** What Android does with a tapped link: resolve it through the manifest and start the activity found. */
	private Intent click(String url) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = host.app.getPackageManager().resolveActivity(view, 0);
		assertNotNull("manifest filter for " + url, info);
		assertEquals(LinkActivity.class.getName(), info.activityInfo.name);
		Activity link = host.launch(LinkActivity.class, view);
		assertTrue(link.isFinishing());
		return host.nextStarted(5000);
	}

	/** Opens home with the intent the link gave it; returns the first screen of the given class that home starts, or null. */
	private Intent openedFrom(Intent home, Class<? extends Activity> screen) throws Exception {
		host.follow(home);
		Intent next = host.nextStarted(5000);
		while (next != null && !screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) next = host.nextStarted(2000);
		return next;
	}

	private String mailLink(String theLink) throws Exception {
		return "http://www.travelapp.example/mobile-web/templates_tracker/click?the_link=" + URLEncoder.encode(theLink, "UTF-8");
	}

	/** Type 3 (trip details): home is opened with the link, and home opens that trip's daily plan. */
	@Test
	public void tripLinkOpensTheTripThroughHome() throws Exception {
		signUp("links@example.com");
		Intent home = click(mailLink(host.server.getBaseUrl() + "/trips/trip/details.ahtml?tripId=7001"));
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(699, home.getIntExtra("contains_target_id_key", 0));
		Intent plan = openedFrom(home, DailyPlanRootActivity.class);
		assertNotNull("daily plan opened", plan);
		assertEquals("7001", plan.getStringExtra("id"));
	}

	/** Type 4 for a signed-in user: the hotel search results open with the link's parameters. */
	@Test
	public void hotelLinksOpenBookingForSignedInUser() throws Exception {
		signUp("hotels@example.com");
		Intent results = click(mailLink(host.server.getBaseUrl() + "/mobile-web/booking/hotelQuery.html?location.city=Paris&location.country=FR&adults=2&checkInDate=2031-03-01&checkOutDate=2031-03-04"));
		assertEquals(HotelBookingIntents.newResultsIntent(host.app).getComponent(), results.getComponent());
		HotelAvailabilityRequestParams search = HotelBookingIntents.getAvailabilityParams(results);
		assertEquals("Paris", search.getCity());
		assertEquals(2, search.getNumOfGuests());
	}

	/** Type 5 (hotel details): the details screen shows the linked hotel as the stand-in has it. */
	@Test
	public void hotelDetailsLinkShowsTheHotel() throws Exception {
		signUp("details@example.com");
		Intent link = click(mailLink(host.server.getBaseUrl() + "/mobile-web/booking/hotelDetails.html?externalHotelId=200&chekinDate=2031-03-01&chekoutDate=2031-03-04"));
		assertEquals(HotelBookingIntents.newDetailsIntent(host.app).getComponent(), link.getComponent());
		Activity details = host.follow(link);
		TextView address = (TextView) details.findViewById(R.id.txt_address);
		assertTrue("details of hotel 200", host.runUntil(10000, () -> address.getText().toString().equals("45 Strand, London")));
		assertEquals("title drawn like the other toolbar titles", Color.WHITE, ((TextView) details.findViewById(R.id.header_top_line)).getCurrentTextColor());
	}

	/** Type 2 (my trips) on a tablet: the navigation home opens the trip list, the empty one for a new account. */
	@Test
	@Config(qualifiers = "sw720dp")
	public void myTripsLinkOpensTripListOnTablet() throws Exception {
		signUp("mytrips@example.com");
		Intent home = click(mailLink(host.server.getBaseUrl() + "/trips/trip/map.ahtml"));
		assertEquals(HomeNavigationActivity.class.getName(), home.getComponent().getClassName());
		Intent trips = openedFrom(home, ItineraryEmptyRootActivity.class);
		assertNotNull("trip list opened", trips);
	}

	/** Type 2 (my trips) on a phone: home opens on its Trips tab. */
	@Test
	public void myTripsLinkOpensTripsTabOnPhone() throws Exception {
		signUp("phonetrips@example.com");
		Intent home = click(mailLink(host.server.getBaseUrl() + "/trips/trip/map.ahtml"));
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		Activity a = host.follow(home);
		host.idle(500);
		assertEquals("Trips tab", 1, ((ViewPager) a.findViewById(R.id.home_tabs_view_pager)).getCurrentItem());
	}

	/** Types 1 (trips view), 6 (a page under it) and 7 (e-mail confirmation): home opens with the link, not the browser. */
	@Test
	public void homeLinksOpenHome() throws Exception {
		signUp("home@example.com");
		for (String link : new String[] { "/trips/trip/view.ahtml", "/trips/trip/view.ahtml/upcoming", "/trips/confirmEmail.ahtml?code=c1" }) {
			String url = mailLink(host.server.getBaseUrl() + link);
			Intent home = click(url);
			assertEquals(link, HomeActivity.class.getName(), home.getComponent().getClassName());
			assertEquals(link, url, home.getStringExtra("link-url"));
		}
	}

	/** Type 8 (go gold) for a free account: home opens the upsell; once the user has bought gold there, the link opens home with the app not running. */
	@Test
	public void goGoldLinkOpensUpsellForFreeUser() throws Exception {
		signUp("gold@example.com");
		Intent home = click(mailLink("OPEN_GO_GOLD"));
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		Intent billing = openedFrom(home, BillingRootActivity.class);
		assertNotNull("upsell opened", billing);

		host.payInStore(host.follow(billing), "GPA.8001", true);
		assertTrue("gold", host.runUntil(10000, () -> SettingsManager.getInstance(host.app).isGoldMember()));
		host.closeScreens();
		assertFalse("home stays", host.follow(click(mailLink("OPEN_GO_GOLD"))).isFinishing());
	}

	/** Type 0 (unknown link), and a hotel link from someone not registered: the browser gets the link, tracked as the droid template. */
	@Test
	public void unknownLinkAndUnregisteredHotelLinkGoToTheBrowser() throws Exception {
		Intent browser = click("http://www.travelapp.example/mobile-web/templates_tracker/click?the_link=http%3A%2F%2Fpartner.example%2Foffer");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.travelapp.example/mobile-web/templates_droid_tracker/click?the_link=http%3A%2F%2Fpartner.example%2Foffer", browser.getDataString());

		Intent hotel = click(mailLink(host.server.getBaseUrl() + "/mobile-web/booking/hotelQuery.html?location.city=Paris&location.country=FR"));
		assertEquals(Intent.ACTION_VIEW, hotel.getAction());
		assertTrue(hotel.getDataString(), hotel.getDataString().contains("templates_droid_tracker"));
	}
}
