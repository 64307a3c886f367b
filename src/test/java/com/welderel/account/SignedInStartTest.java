/*
 * Checks that the splash sends a signed-up user straight to home. routesHome signs up through
 * WelcomeFlow, launches the splash again, and expects the given home class to start and stay open.
 * The two tests differ only in the expected class; the second runs under the sw720dp qualifier.
 */
package com.welderel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.welderel.AppHost;
import com.welderel.SplashActivity;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Second route: a user who has signed up is sent from the splash to home (the tablet one on tablets), which opens. */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void signedUpUserIsSentFromSplashToHome() throws Exception {
		routesHome(HomeActivity.class);
	}

	@Test
	@Config(qualifiers = "sw720dp")
	public void onTabletsHomeIsTheNavigationScreen() throws Exception {
		routesHome(HomeNavigationActivity.class);
	}

	/**
	 * The first nextStarted consumes the sign-up's own home intent, so the intent read after the
	 * splash launch is the splash's routing.
	 */
	private void routesHome(Class<? extends Activity> homeClass) throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "route@example.com", "secret1");
		assertNotNull(host.nextStarted(15000));

		host.launch(SplashActivity.class, null);
		Intent next = host.nextStarted(15000);
		assertNotNull("the splash routes somewhere", next);
		assertEquals(homeClass.getName(), next.getComponent().getClassName());
		// Half a second after following, home must not be finishing, so it did not end itself on
		// opening.
		Activity home = host.follow(next);
		host.idle(500);
		assertEquals(false, home.isFinishing());
	}
}
