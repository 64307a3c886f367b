package com.welderel;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app started as Android would start it, with Robolectric as the host.
 * Launches the launcher SplashActivity and follows each activity the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		System.out.println("backend stand-in at " + host.server.getBaseUrl());
		try {
			follow(host, host.launch(SplashActivity.class, null), "new-user-");
		} finally {
			host.stop();
		}
	}

	/** The second route: a user who signed up on the welcome screen starts the app again and is taken home. */
	@Test
	public void signedInStart() throws Exception {
		AppHost host = new AppHost();
		try {
			com.welderel.account.WelcomeFlow flow = new com.welderel.account.WelcomeFlow(host);
			Activity w = flow.open();
			host.show(w, "sign-up-1-" + w.getClass().getSimpleName());
			flow.openSignUp(w);
			flow.fillSignUp(w, "traveler@example.com", "secret1");
			host.show(w, "sign-up-2-" + w.getClass().getSimpleName());
			flow.submitSignUp(w);
			host.nextStarted(15000);
			follow(host, host.launch(SplashActivity.class, null), "signed-in-");
		} finally {
			host.stop();
		}
	}

	private static void follow(AppHost host, Activity a, String prefix) throws Exception {
		for (int n = 1; a != null && n <= 10; n++) {
			host.idle(4000); // the screen's work settles: the services it starts run, a sync lands
			host.show(a, prefix + n + "-" + a.getClass().getSimpleName());
			Intent next = host.nextStarted(15000);
			if (next == null) break;
			if (next.getComponent() == null) {
				System.out.println("-> the app asks Android for " + next);
				break;
			}
			System.out.println("-> the app starts " + next.getComponent().getClassName());
			a = host.follow(next);
		}
	}
}
