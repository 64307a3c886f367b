/*
 * Tests the welcome screen's account flows from start to finish on Robolectric. Each test gets a
 * fresh AppHost in start() and stops it in stop(). Each test drives the screens through
 * WelcomeFlow. It then reads the result from four places: the next activity the app starts, the
 * server's request log, SettingsManager's signed-in flag and the latest alert dialog. Accounts the
 * app must find are first made on the server with registerElsewhere, and that request also adds to
 * the registration count.
 */
package com.welderel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.welderel.AppHost;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign up, sign in and lost password on the welcome screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpSignInTest {
	/**
	 * Reassigned in the middle of refusedSyncLeadsToSignInWhichSaysWhy, so stop() acts on the
	 * latest host. flow keeps the host it was built with, so it is rebuilt alongside.
	 */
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

	/**
	 * Counts log lines that name the registration servlet, one per line however often the name
	 * appears. The app's sign-up and registerElsewhere both add to it.
	 */
	private int registrationCalls() {
		int n = 0;
		for (String line : host.server.getLog()) {
			n += line.contains("registrationServlet") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void newUserSignsUpOnTheWelcomeScreenAndLandsOnHome() throws Exception {
		WelcomeScreenRootActivity w = flow.open();
		flow.signUp(w, "ana@example.com", "secret1");
		// Waits up to 15 s for the next started activity. If none starts it returns null, and the
		// message then shows the form's errors and the server log.
		Intent home = host.nextStarted(15000);
		assertNotNull("sign-up opens home: " + WelcomeFlow.shown(w) + host.server.getLog(), home);
		assertEquals("com.welderel.ui.activities.HomeActivity", home.getComponent().getClassName());
		assertEquals(1, registrationCalls());
		assertTrue(SettingsManager.getInstance(w).isSignedIn());
	}

	@Test
	public void signInRefusesEmptyFieldsAndAWrongPasswordThenLetsTheRightOneIn() throws Exception {
		// Made on the server directly, so sign-in has an account to match. The registration count
		// starts at 1 from this call.
		flow.registerElsewhere("ben@example.com", "right-pass");
		WelcomeScreenRootActivity w = flow.open();
		flow.openSignIn(w);

		// empty form: the app's own field messages, nothing sent
		flow.signIn(w, "", "");
		assertEquals(w.getString(R.string.error_invalid_email), String.valueOf(((EditText) WelcomeFlow.view(w, R.id.emailEDT)).getError()));
		assertEquals(w.getString(R.string.hint_password_min6_chars), String.valueOf(((EditText) WelcomeFlow.view(w, R.id.passwordEDT)).getError()));
		host.idle(500);
		// Still 1 after half a second of idling: the empty form sent no request of its own.
		assertEquals(1, registrationCalls());

		// wrong password: the backend refuses it and the app shows the backend's message, staying on the form
		flow.signIn(w, "ben@example.com", "wrong-pass");
		// The refusal arrives from the server later, so this polls every 100 ms, for at most 10 s,
		// until a dialog exists.
		for (long end = System.currentTimeMillis() + 10000; ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end;) {
			host.idle(100);
		}
		assertNotNull("an error dialog", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Wrong e-mail or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No activity starts within 500 ms, so the refused sign-in leaves the user on the form.
		assertNull(host.nextStarted(500));
		assertFalse(w.isFinishing());

		// right password: home
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		flow.signIn(w, "ben@example.com", "right-pass");
		Intent home = host.nextStarted(15000);
		assertNotNull("sign-in opens home", home);
		assertEquals("com.welderel.ui.activities.HomeActivity", home.getComponent().getClassName());
	}

	/** The password was changed on another device, so the server refuses the stored one: the app goes back to the welcome screen, its sign-in form says why, and the new password signs in again. */
	@Test
	public void refusedSyncLeadsToSignInWhichSaysWhy() throws Exception {
		// First run: sign up, reach home, then wait for a sync in the server log, so the app holds
		// credentials it has already used.
		flow.signUp(flow.open(), "gil@example.com", "secret1");
		assertNotNull(host.nextStarted(15000));
		assertTrue("first sync", host.runUntil(15000, () -> host.server.getLog().toString().contains("SyncOperation")));
		host.idle(1000);
		host.stop();
		host = new AppHost(); // this server knows the account only with its new password
		flow = new WelcomeFlow(host);
		// This server knows the address only with secret2, so the next sync's stored secret1 is
		// refused.
		flow.registerElsewhere("gil@example.com", "secret2");
		host.start(HomeActivity.class);
		PollingService.requestManualSync(host.app);
		// Skips started intents until one whose action extra is CREDENTIALS_CHANGED, waiting 5 s
		// each. A null ends the search and fails the next assertion.
		Intent again = host.nextStarted(15000);
		while (again != null && !"app_actions.action.CREDENTIALS_CHANGED".equals(again.getStringExtra("action"))) again = host.nextStarted(5000);
		assertNotNull("the refused sync hands over to home's logout", again);
		assertFalse("refused credentials are cleared", SettingsManager.getInstance(host.app).isSignedIn());
		host.follow(again);
		WelcomeScreenRootActivity w = (WelcomeScreenRootActivity) host.follow(host.nextStarted(5000));
		// the logout cleanup ends, and puts the app back on its live server: the developer picks the stand-in again
		host.pollingIdle(20000);
		// Runs only after pollingIdle, because the logout cleanup would otherwise point the app
		// back off this host's server.
		host.useServer();
		ViewPager pager = (ViewPager) w.findViewById(R.id.horizontal_pager);
		// The sign-in entry is on the pager's last page, as in WelcomeFlow.open().
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		AppHost.tap(w.findViewById(R.id.sign_in_cont));
		host.idle(300);
		assertNotNull("the sign-in form tells why", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(w.getString(R.string.invalid_credentials_message_text), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		WelcomeFlow.type(w, R.id.emailEDT, "gil@example.com");
		WelcomeFlow.type(w, R.id.passwordEDT, "secret2");
		AppHost.tap(WelcomeFlow.view(w, R.id.signInBTN));
		// Intents with no component are skipped until an activity's intent arrives.
		Intent home = host.nextStarted(15000);
		while (home != null && home.getComponent() == null) home = host.nextStarted(5000);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue("signed in again", SettingsManager.getInstance(w).isSignedIn());
	}

	@Test
	public void lostPasswordOpensTheBackendPageForTheTypedAddress() throws Exception {
		flow.registerElsewhere("cleo@example.com", "some-pass");
		WelcomeScreenRootActivity w = flow.open();
		flow.openSignIn(w);
		WelcomeFlow.type(w, R.id.emailEDT, "cleo@example.com");
		AppHost.tap(WelcomeFlow.view(w, R.id.forgotPassTXT));
		Intent view = host.nextStarted(5000);
		assertNotNull("a browser is asked to open the page", view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Fetches the URL the ACTION_VIEW intent carries, as a browser would, and expects the page
		// to name the typed address.
		String page = WelcomeFlow.get((HttpURLConnection) new URL(view.getDataString()).openConnection());
		assertTrue(page, page.contains("sent to cleo@example.com"));
	}
}
