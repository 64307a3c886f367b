package com.welderel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.SocialUpgradeRootActivity;
import com.welderel.ui.activities.singlepane.MarketingMessagesConfirmationRootActivity;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The marketing-messages consent, sent with the next sync; the social upgrade screen. */
@RunWith(RobolectricTestRunner.class)
public class MarketingAndSocialUpgradeTest {
	private AppHost host;
	private WelcomeFlow flow;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		flow = new WelcomeFlow(host);
	}

	@After
	public void stop() {
		host.stop();
	}

	private Intent started(Class<?> cls) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			Intent i = host.nextStarted(end - System.currentTimeMillis());
			if (i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void consentIsKeptForTheNextSyncWhichBringsItToTheBackend() throws Exception {
		// an account made elsewhere, never asked about marketing messages, signs in on this device
		flow.registerElsewhere("eve@example.com", "secret1");
		WelcomeScreenRootActivity w = flow.open();
		flow.openSignIn(w);
		flow.signIn(w, "eve@example.com", "secret1");
		assertNotNull("sign-in opens home", started(HomeActivity.class));

		// the question the app asks when the answer is due (after a social sign-in, or at the start after an upgrade)
		Activity consent = host.launch(MarketingMessagesConfirmationRootActivity.class, null);
		AppHost.tap(consent.findViewById(R.id.btn_enable));
		Intent home = started(HomeActivity.class);
		assertNotNull(home);
		assertNull("kept for the next sync", host.server.getMarketing("eve@example.com"));

		// home starts the sync, which the host hands to the polling service, as Android would
		host.follow(home);
		host.runUntil(15000, () -> host.server.getMarketing("eve@example.com") != null);
		assertEquals(String.valueOf(host.server.getLog()), Boolean.TRUE, host.server.getMarketing("eve@example.com"));
	}

	@Test
	public void socialUpgradeHandsFacebookLoginToTheSdkAndSkipGoesHome() throws Exception {
		flow.signUp(flow.open(), "finn@example.com", "secret1");
		assertNotNull(started(HomeActivity.class));
		// the screen the splash opens when the configuration enables the Facebook popup
		Activity upgrade = host.launch(SocialUpgradeRootActivity.class, null);
		AppHost.tap(upgrade.findViewById(R.id.btn_facebook_login));
		Intent login = host.nextStarted(5000);
		assertNotNull("the Facebook SDK's login screen is asked for", login);
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());

		AppHost.tap(upgrade.findViewById(R.id.skip_bind_text_view));
		Intent home = started(HomeActivity.class);
		assertNotNull(home);
		assertTrue(home.getBooleanExtra("INITIATE_SERVICES", false));
		assertTrue(SettingsManager.getInstance(host.app).isFacebookBindAsked());
	}
}
