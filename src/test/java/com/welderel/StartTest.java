/*
 * Each test gets a fresh AppHost, which is stopped afterwards. The test launches SplashActivity
 * with no intent and checks that a new user is sent to the welcome screen.
 */
package com.welderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes the app's user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
	public void newUserIsSentFromSplashToWelcome() throws Exception {
		host.launch(SplashActivity.class, null);
		// Waits up to 15 seconds for the splash to start its next activity; a null result fails
		// the assertion that follows.
		Intent next = host.nextStarted(15000);
		assertNotNull("the splash routes somewhere", next);
		assertEquals(WelcomeScreenRootActivity.class.getName(), next.getComponent().getClassName());
	}
}
