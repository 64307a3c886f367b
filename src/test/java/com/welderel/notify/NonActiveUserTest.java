/*
 * Signs up a user, lets the home screen schedule its alarms, then reads AlarmManager's scheduled
 * alarms and requires exactly three whose saved intent has the action "nan_scheduled_action". It
 * fires the one whose "requestCode" extra is 511, finds the posted notification by its title and
 * checks its message and that its tap targets HomeActivity. It then opens that intent and rotates
 * the screen twice: once with the home already running, and once after all screens are closed.
 * Each test gets a fresh AppHost from setUp, which tearDown stops.
 */
package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.account.WelcomeFlow;
import com.welderel.home.TabWidgetShadow;
import com.welderel.ui.activities.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Home schedules the inactivity reminders; when one comes due the receiver posts a nudge that opens home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class NonActiveUserTest {
	/**
	 * A new host for each test, stopped in tearDown so that alarms and notifications do not carry
	 * over between tests.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void dueReminderPostsNudgeThatOpensHome() throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "idle@example.com", "secret1");
		// Sign-up ends by starting another screen, followed here within 15 seconds; the 1000 ms
		// idle lets that screen do its scheduling before the alarms are read.
		host.follow(host.nextStarted(15000));
		host.idle(1000);
		AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		List<PendingIntent> reminders = new ArrayList<PendingIntent>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			// Alarms without a PendingIntent are skipped before shadowOf is called on them, and
			// alarms with other actions are ignored.
			if (a.operation != null && "nan_scheduled_action".equals(shadowOf(a.operation).getSavedIntent().getAction())) reminders.add(a.operation);
		}
		// Scheduling the same reminders twice would give more than three and fail here.
		assertEquals(3, reminders.size());
		PendingIntent weekly = null;
		// When more than one alarm matches, the last one wins; when none does, weekly stays null
		// and the next assert fails.
		for (PendingIntent p : reminders) if (shadowOf(p).getSavedIntent().getIntExtra("requestCode", 0) == 511) weekly = p;
		assertNotNull(weekly);

		// the alarm comes due
		weekly.send();
		// send only queues the broadcast; the 300 ms idle lets the receiver run and post the
		// notification.
		host.idle(300);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification nudge = null;
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// The notification is matched by its title, so other notifications the app has posted
			// are ignored.
			if (host.app.getString(R.string.non_active_one_week_scheduled_title_type_a).equals(n.extras.getString(Notification.EXTRA_TITLE))) nudge = n;
		}
		assertNotNull("nudge posted: " + shadowOf(nm).getAllNotifications(), nudge);
		// String.valueOf turns a missing text into "null", so a missing message fails the
		// assertEquals instead of throwing.
		assertEquals(host.app.getString(R.string.non_active_one_week_scheduled_message_type_a), String.valueOf(nudge.extras.getCharSequence(Notification.EXTRA_TEXT)));
		Intent open = shadowOf(nudge.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		// Following a copy leaves the PendingIntent's saved intent unchanged, so the same intent
		// can be opened again below.
		Activity home = host.follow(new Intent(open));
		assertFalse(home.isFinishing());
		// a rotation keeps the running home that took the tap, and a home the tap creates (the app not running)
		assertFalse(host.rotate(home).isFinishing());
		// With every screen closed, the next follow creates the home from scratch, as a tap does
		// when the app is not running.
		host.closeScreens();
		assertFalse(host.rotate(host.follow(new Intent(open))).isFinishing());
	}
}
