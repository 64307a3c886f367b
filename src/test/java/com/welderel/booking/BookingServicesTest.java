package com.welderel.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.welderel.AppHost;
import com.welderel.BookingPromoActivity;
import com.welderel.LimoReservationActivity;
import com.welderel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 21 and 23: limo reservation dials the limo line; the booking promo opens the hotel search. */
@RunWith(RobolectricTestRunner.class)
public class BookingServicesTest {
	AppHost host;

	@After
	public void tearDown() {
		if (host != null) host.stop();
	}

	@Test
	public void limoPhoneButtonDialsTheLimoLine() throws Exception {
		host = new AppHost();
		// a phone with its dialer
		shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.android.dialer";
		dialer.activityInfo.name = "Dialer";
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + host.app.getString(R.string.limo_phone_number))), dialer);
		Activity limo = host.launch(LimoReservationActivity.class, new Intent(host.app, LimoReservationActivity.class).putExtra("orientation_lock", true));
		AppHost.tap(limo.findViewById(R.id.btn_phone));
		Intent dial = host.nextStarted(3000);
		assertNotNull(dial);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + host.app.getString(R.string.limo_phone_number), dial.getDataString());
	}

	@Test
	public void bookingPromoShowsItsTextAndOpensHotelSearch() throws Exception {
		host = new AppHost();
		Intent intent = new Intent(host.app, BookingPromoActivity.class).putExtra("TEXT_TO_UPDATE", "Book a hotel with us");
		Activity promo = host.launch(BookingPromoActivity.class, intent);
		assertTrue(AppHost.texts(promo).contains("Book a hotel with us"));
		AppHost.tap(promo.findViewById(R.id.button_booking));
		Intent next = host.nextStarted(3000);
		assertNotNull(next);
		assertEquals(host.app.getString(R.string.variant_hotel_booking_activity_class_name), next.getComponent().getClassName());
	}
}
