/*
 * Checks that the limo screen's phone button starts a dial intent for the limo number in the app's
 * strings. Before the screen launches, the package manager shadow is set up with telephony and
 * with an activity that answers exactly that dial intent.
 */
package com.welderel.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.welderel.AppHost;
import com.welderel.LimoReservationActivity;
import com.welderel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Limo reservation dials the limo line. */
@RunWith(RobolectricTestRunner.class)
public class BookingServicesTest {
	AppHost host;

	@After
	public void tearDown() {
		// Null when the test failed before creating a host, so stop() is called only on one that
		// exists.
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
		// Registered for the same action and tel: URI the button should send, so that intent
		// resolves under Robolectric.
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + host.app.getString(R.string.limo_phone_number))), dialer);
		Activity limo = host.launch(LimoReservationActivity.class, new Intent(host.app, LimoReservationActivity.class).putExtra("orientation_lock", true));
		AppHost.tap(limo.findViewById(R.id.btn_phone));
		Intent dial = host.nextStarted(3000);
		assertNotNull(dial);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + host.app.getString(R.string.limo_phone_number), dial.getDataString());
	}
}
