/*
 * Signs a user up, then clears host.started so that each test sees only the service starts its own
 * broadcasts cause. alarms() and morningAlarmAt() read the shadow AlarmManager's scheduled alarms
 * and identify each one by the action of its PendingIntent's saved intent. The first test sends a
 * boot broadcast and checks the actions each service received and the assistant alarms. It then
 * sends time and time-zone changes. The second test writes a new morning-assistant time into the
 * default preferences and waits for the morning alarm to move to it.
 */
package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.welderel.AppHost;
import com.welderel.NotificationService;
import com.welderel.PollingService;
import com.welderel.RemoteFilesSyncService;
import com.welderel.account.WelcomeFlow;
import com.welderel.home.TabWidgetShadow;
import com.welderel.tasks.TasksService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** System broadcasts and the app's own settings changes fan out to the services, which (re)schedule the assistant. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class SystemEventsTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "events@example.com", "secret1");
		host.runUntil(2000, null);
		// The starts caused by sign-up are dropped, so host.actions holds only what the tests send
		// afterwards.
		host.started.clear();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private List<String> alarms() {
		// Lists the action of every alarm that has a PendingIntent, repeats included; alarms set
		// without one are skipped.
		List<String> out = new ArrayList<String>();
		AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (a.operation != null) out.add(shadowOf(a.operation).getSavedIntent().getAction());
		}
		return out;
	}

	/** Boot restarts polling, tasks, reminders and the currency file: the reminder service arms the daily assistant alarms. Clock changes reach the reminders. */
	@Test
	public void bootAndClockChangesReachTheServices() throws Exception {
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.runUntil(1000, null);
		// Only the first PollingService action must be BOOT, and later ones are allowed; an empty
		// list makes subList throw instead.
		assertEquals(Arrays.asList("app_actions.action.BOOT"), host.actions(PollingService.class).subList(0, 1));
		assertTrue(host.actions(TasksService.class).toString(), host.actions(TasksService.class).contains("app_actions.action.tasks.BOOT"));
		assertTrue(host.actions(NotificationService.class).contains("app_actions.action.notification.BOOT"));
		// An exact list: the file service has to get the currency update and nothing else.
		assertEquals(Arrays.asList("app_actions.action.remote_files_sync.UPDATE_CURRENCIES"), host.actions(RemoteFilesSyncService.class));
		assertTrue(alarms().toString(), alarms().contains("app_actions.action.notification.MORNING_ASSISTANT"));
		assertTrue(alarms().toString(), alarms().contains("app_actions.action.notification.EVENING_ASSISTANT"));

		host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		host.app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		// Both broadcasts are sent before one 500 ms idle, and containsAll does not check the
		// order in which they arrive.
		host.runUntil(500, null);
		assertTrue(host.actions(NotificationService.class).toString(), host.actions(NotificationService.class).containsAll(Arrays.asList(
				"app_actions.action.notification.TIME_CHANGED", "app_actions.action.notification.TIMEZONE_CHANGED")));
	}

	private long morningAlarmAt() {
		AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			// Returns the trigger time of the first morning-assistant alarm found; the method
			// gives -1 when there is none.
			if (a.operation != null && "app_actions.action.notification.MORNING_ASSISTANT".equals(shadowOf(a.operation).getSavedIntent().getAction())) return a.getTriggerAtMs();
		}
		return -1;
	}

	/** A new morning-assistant time in the settings reaches the reminder service through the in-app receiver, and the morning alarm moves to it. */
	@Test
	public void assistantTimeChangeMovesTheMorningAlarm() throws Exception {
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.runUntil(1000, null);
		// Cleared after the boot, so the list built below shows only the starts that the setting
		// change caused.
		host.started.clear();
		// what the notification settings screen's time preference stores
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("morning-assistant-time", "08:30").commit();
		final Calendar at = Calendar.getInstance();
		// Waits up to 8 seconds for the alarm's local hour to be 8; at keeps the last reading, so
		// the minute checked below comes from that same reading.
		host.runUntil(8000, () -> {
			at.setTimeInMillis(morningAlarmAt());
			return at.get(Calendar.HOUR_OF_DAY) == 8;
		});
		List<String> started = new ArrayList<String>();
		// Each start is written as short class name, action and the "settings.key" extra, with a
		// missing extra printed as "null".
		for (Intent i : host.started) started.add(i.getComponent().getShortClassName() + " " + i.getAction() + " " + i.getStringExtra("settings.key"));
		assertTrue(started.toString(), started.contains(".NotificationService app_actions.action.systemeventsbroadcastreciever.SETTINGS_CHANGED morning-assistant-time"));
		// For "08:30" this is 8 * 60 + 30 = 510 minutes, so an alarm at 08:00 or 09:30 fails.
		assertEquals(8 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
	}
}
