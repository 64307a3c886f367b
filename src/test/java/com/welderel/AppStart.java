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
			Activity a = host.launch(SplashActivity.class, null);
			for (int n = 1; a != null && n <= 10; n++) {
				host.show(a, n + "-" + a.getClass().getSimpleName());
				Intent next = host.nextStarted(15000);
				if (next == null) break;
				System.out.println("-> the app starts " + next.getComponent().getClassName());
				a = host.follow(next);
			}
		} finally {
			host.stop();
		}
	}
}
