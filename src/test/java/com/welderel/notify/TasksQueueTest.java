package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welderel.AppHost;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.account.WelcomeFlow;
import com.welderel.home.TabWidgetShadow;
import com.welderel.tasks.TasksService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** A purchase handed to the task service's queue is verified with the backend; only an order the store has on record makes the account gold. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class TasksQueueTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** What the billing screen sends after Play reports a purchase: "1.0" and the signed purchase data. */
	private Intent purchase(String orderId) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("1.0");
		out.writeUTF("{\"orderId\":\"" + orderId + "\",\"productId\":\"gold_key\",\"purchaseState\":0}");
		out.close();
		return new Intent(host.app, TasksService.class).setAction("app_actions.action.tasks.GP").putExtra("pd", bytes.toByteArray());
	}

	private String awaitGoldNotice() throws Exception {
		final NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		host.runUntil(10000, () -> shadowOf(nm).getAllNotifications().size() > 0);
		assertTrue("notice: " + host.actions(TasksService.class) + host.server.getLog(), shadowOf(nm).getAllNotifications().size() > 0);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(host.app.getString(R.string.gold_notification_title), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void onlyARecordedOrderMakesTheAccountGold() throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "buyer@example.com", "secret1");
		host.runUntil(2000, null);

		host.app.startService(purchase("GPA.0001"));
		assertEquals(host.app.getString(R.string.gold_subscription_is_not_activated, "purchase not verified"), awaitGoldNotice());
		assertFalse(AppSettings.getInstance(host.app).getSubscriptionType().isGold());

		host.server.recordOrder("GPA.0002", "gold_key");
		host.app.startService(purchase("GPA.0002"));
		assertEquals(host.app.getString(R.string.gold_subscription_activated_successful), awaitGoldNotice());
		assertTrue(AppSettings.getInstance(host.app).getSubscriptionType().isGold());

		// the notice's tap opens the home with the app not running, then with the home running; a rotation keeps it each time
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		Activity created = host.follow(new Intent(open));
		assertFalse(created.isFinishing());
		assertFalse(host.rotate(created).isFinishing());
		assertFalse(host.rotate(host.follow(new Intent(open))).isFinishing());
	}

	/** The answer to the purchase carries the server's time: the app's clock takes it, as read when the answer arrived (here an hour after the clock's last sample). */
	@Test
	public void thePurchaseAnswerSetsTheClock() throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "buyer@example.com", "secret1");
		host.runUntil(2000, null);
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		host.app.startService(purchase("GPA.0003"));
		awaitGoldNotice();
		long skew = AppSettings.getInstance(host.app).getSyncStatus().currentMillis() - new Date().getTime();
		assertTrue("clock off by " + skew + " ms", Math.abs(skew) < 60000);
	}
}
