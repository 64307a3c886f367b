/*
 * Starts Fabric with Crashlytics at the start of application creation; the termination hook is
 * empty.
 */
package com.welderel.utils.variant.variants;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class ThirdPartyToolsManagerImpl implements IThirdPartyToolsManager {

	@Override
	public void onApplicationCreateStart(final Application application) {

		Fabric.with(application, new Crashlytics());
	}

	@Override
	public void onApplicationTerminate(final Application application) {

	}
}
