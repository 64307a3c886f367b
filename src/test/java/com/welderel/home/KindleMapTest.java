package com.welderel.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.amazon.geo.maps.Overlay;
import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.maps.IKindleMapActivity;
import com.welderel.maps.amazon.KBaseItemizedOverlay;
import com.welderel.maps.amazon.KindleMapActivity;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.fragments.TripFragment;
import com.welderel.utils.amazon.AmazonDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** Job 13 on a Kindle Fire: the trip list's Map action opens the Amazon map with the trip's pins. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = TabWidgetShadow.class)
public class KindleMapTest {
	AppHost host;
	Object cache;
	Object saved;

	/** AmazonDevice keeps isKindle for the whole process: clear it for this test, give back what earlier tests left. */
	@Before
	public void setUp() throws Exception {
		Field f = AmazonDevice.class.getDeclaredField("cache");
		f.setAccessible(true);
		cache = f.get(AmazonDevice.getInstance());
		saved = kindleField().get(cache);
		kindleField().set(cache, null);
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		host = new AppHost();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
		kindleField().set(cache, saved);
	}

	Field kindleField() throws Exception {
		Field f = cache.getClass().getDeclaredField("kindle");
		f.setAccessible(true);
		return f;
	}

	@Test
	public void tripMapActionOpensKindleMapWithTripPins() throws Exception {
		host.server.addTrips(CheckinAndMapTest.tripLeavingSoon("kindle@example.com"));
		HomeSession.signUp(host, "kindle@example.com");
		HomeActivity home = host.start(HomeActivity.class);
		HomeSession.awaitTrip(host, "8001");
		((ViewPager) home.findViewById(R.id.home_tabs_view_pager)).setCurrentItem(1);
		host.idle(1000);
		TripFragment trips = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof TripFragment) trips = (TripFragment) f;
		((RecyclerView) trips.getView().findViewById(R.id.trips_recycler_view)).getChildAt(0).performLongClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < menu.getCount(); i++) {
			if (home.getString(R.string.menu_view_map).equals(String.valueOf(menu.getItemAtPosition(i)))) shadowOf(menu).performItemClick(i);
		}
		Intent next = host.nextStarted(5000);
		assertEquals(KindleMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(IKindleMapActivity.MapMode.TRIP_MAP, next.getSerializableExtra("kindle_map_mode_key"));
		assertEquals("8001", next.getStringExtra("id"));

		KindleMapActivity map = (KindleMapActivity) host.follow(next);
		List<String> pins = new ArrayList<String>();
		for (Overlay o : ((com.amazon.geo.maps.MapView) map.findViewById(R.id.kindle_mapview)).getOverlays()) pins.add(((KBaseItemizedOverlay) o).getItem(0).getTitle2());
		assertEquals("[Hotel Roma]", pins.toString());
	}
}
