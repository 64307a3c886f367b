package com.welderel;

import android.content.Context;

/**
 * The app's LocalApplication as Robolectric hosts it. Robolectric instantiates the manifest's receivers
 * (Widget4x2, whose constants read AppContext) before Application.onCreate, which a device never does;
 * so the host makes the context available from attachBaseContext and hands it back before onCreate.
 */
public class HostApplication extends LocalApplication {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		AppContext.setContext(this);
	}

	@Override
	public void onCreate() {
		AppContext.clearContext(this);
		super.onCreate();
	}
}
