package com.welderel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.home.TabWidgetShadow;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.UpgradeCalendarActivity;
import com.welderel.ui.activities.singlepane.CalendarSyncRootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calendar-upgrade prompt and calendar sync writing the trips into the device calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class CalendarSyncTest {
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
		shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
	}

	@After
	public void tearDown() {
		IInAppBillingService.Stub.setOwnedForTest(null, null);
		host.stop();
	}

	/** The prompt's words say its action opens calendar sync, for a plain account and for a gold member with sync off and on; the action opens calendar sync, and turning sync on writes the synced trip's items into the chosen calendar. */
	@Test
	public void promptOpensSyncWhichWritesTripEvents() throws Exception {
		SettingsSession s = new SettingsSession(host);
		HomeActivity home = s.home("traveler@example.com");
		s.awaitTrip("7001");

		prompt(R.string.wm_calendar_upgrade_top_title_nogold_nosync, R.string.wm_calendar_upgrade_possitive_txt_nogold_nosync);
		s.payInStore(home, true);
		View dialog = prompt(R.string.wm_calendar_upgrade_top_title_gold_nosync, R.string.wm_calendar_upgrade_possitive_txt_gold_nosync);
		AppHost.tap(dialog.findViewById(R.id.button));
		Intent next = host.nextStarted(3000);
		while (next != null && !CalendarSyncRootActivity.class.getName().equals(next.getComponent().getClassName())) next = host.nextStarted(3000);
		Activity sync = host.follow(next);
		host.idle(300);
		assertEquals("Calendar sync", ((Toolbar) sync.findViewById(R.id.toolbar)).getTitle().toString());

		assertTrue(DeviceCalendar.events.isEmpty());
		AppHost.tap(sync.findViewById(R.id.checkbox_activate_cal_sync));
		for (int i = 0; i < 50 && DeviceCalendar.events.isEmpty(); i++) host.idle(100);
		StringBuilder titles = new StringBuilder();
		for (ContentValues e : DeviceCalendar.events) {
			assertEquals("1", e.getAsString(CalendarContract.Events.CALENDAR_ID));
			titles.append(e.getAsString(CalendarContract.Events.TITLE)).append("; ");
		}
		System.out.println("calendar events " + titles);
		assertTrue(titles.toString(), titles.toString().contains("Thames Court"));
		assertFalse(DeviceCalendar.events.isEmpty());
		dialog = prompt(R.string.wm_calendar_upgrade_top_title_gold_sync, R.string.wm_calendar_upgrade_possitive_txt_gold_sync);
		// its negative text turns sync off (UpgradeDismissClickListener) and says so
		assertEquals("Turn off calendar sync", ((TextView) dialog.findViewById(R.id.tv_bottom)).getText().toString());
	}

	/** Opens the calendar-upgrade prompt and checks its title and action words; returns the prompt's view. */
	View prompt(int title, int action) throws Exception {
		Activity prompt = host.launch(UpgradeCalendarActivity.class, null);
		host.idle(300);
		View dialog = ((FragmentActivity) prompt).getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals(host.app.getString(title), ((TextView) dialog.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals(host.app.getString(action), ((TextView) dialog.findViewById(R.id.button)).getText().toString());
		return dialog;
	}
}
