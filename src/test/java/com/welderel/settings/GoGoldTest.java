package com.welderel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.welderel.AppHost;
import com.welderel.BookingPromoActivity;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.home.TabWidgetShadow;
import com.welderel.ui.activities.singlepane.BillingRootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Go Gold: a non-gold traveller opens the upsell from the services tab and tries to buy gold; its booking button opens the booking promo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class GoGoldTest {
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		IInAppBillingService.Stub.setOwnedForTest(null, null);
		host.stop();
	}

	/** The store leaves the purchase unpaid: the app says so, stays non-gold and asks the server to verify nothing. */
	@Test
	public void purchaseLeftUnpaid() throws Exception {
		SettingsSession s = new SettingsSession(host);
		Activity billing = s.service(s.home("plain@example.com"), 15);
		assertTrue(billing instanceof BillingRootActivity);
		Button buy = (Button) billing.findViewById(R.id.button_buy);
		for (int i = 0; i < 50 && !buy.isEnabled(); i++) host.idle(100);
		System.out.println("billing " + AppHost.texts(billing));
		assertTrue("store set up", buy.isEnabled());
		AppHost.tap(buy);
		for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) host.idle(100);
		assertEquals(billing.getString(R.string.biling_error2), ShadowToast.getTextOfLatestToast());
		assertFalse(SettingsManager.getInstance(host.app).isGold());
		for (String line : host.server.getLog()) assertFalse(line, line.contains("togold"));
	}

	/** The upsell's texts come from the server the app is pointed at; its booking button opens the booking promo with the served promo text, whose button opens the hotel search. */
	@Test
	public void goldTextsAndBookingPromoComeFromTheServer() throws Exception {
		SettingsSession s = new SettingsSession(host);
		Activity billing = s.service(s.home("texts@example.com"), 15);
		Button booking = (Button) billing.findViewById(R.id.button_booking);
		// data/goldtext.txt: booking button, two footer texts, buy button, promo text
		assertTrue(host.runUntil(5000, () -> "Book a hotel".equals(booking.getText().toString())));
		AppHost.tap(booking);
		Activity promo = host.follow(host.nextStarted(3000));
		assertTrue(promo instanceof BookingPromoActivity);
		assertEquals("Book a hotel in the app and your first year of Gold costs $4.99.", ((TextView) promo.findViewById(R.id.text1)).getText().toString());
		AppHost.tap(promo.findViewById(R.id.button_booking));
		Intent search = host.nextStarted(3000);
		assertNotNull(search);
		assertEquals(host.app.getString(R.string.variant_hotel_booking_activity_class_name), search.getComponent().getClassName());
	}

	/** A purchase the store reports paid and the server has on record: the server verifies it and the user is told gold is active. */
	@Test
	public void paidPurchaseIsVerifiedByServer() throws Exception {
		SettingsSession s = new SettingsSession(host);
		String texts = s.payInStore(s.home("buyer@example.com"), true);
		assertTrue(texts, texts.contains(host.app.getString(R.string.gold_subscription_activated_successful)));
		assertTrue(SettingsManager.getInstance(host.app).isGold());
	}

	/** A purchase the server has no order for is refused, and the user is told gold is not activated, with the server's reason. */
	@Test
	public void purchaseUnknownToServerIsRefused() throws Exception {
		SettingsSession s = new SettingsSession(host);
		String texts = s.payInStore(s.home("refused@example.com"), false);
		assertTrue(texts, texts.contains(host.app.getString(R.string.gold_subscription_is_not_activated, "purchase not verified")));
	}
}
