/*
 * Configuration callback for the splash screen. It calls onConfigurationReady with the stored
 * transition flag on both success and failure, so a failed load only adds an error log before the
 * splash carries on.
 */
package com.welderel;

import com.welderel.utils.DebugLog;

class SplashActivityConfigCallback implements ConfigurationCallback {

	final SplashActivityBase base;
	final boolean fastTransition;
	
	SplashActivityConfigCallback(SplashActivityBase base, boolean fastTransition) {
		this.base = base;
		this.fastTransition = fastTransition;
	}
	
	@Override
	public void onSuccess() {
    	base.onConfigurationReady(fastTransition);
	}

	@Override
	public void onFailure() {
    	DebugLog.logError(SplashActivityBase.TAG, "onError when trying to retrieve configuration");
    	// continue anyway..
    	base.onConfigurationReady(fastTransition);

	}	
}
