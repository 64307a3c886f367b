package com.welderel;

import com.welderel.utils.DebugLog;

class SplashActivityConfigCallback implements ConfigurationCallback {

	final SplashActivityBase base;
	final boolean flag;
	
	SplashActivityConfigCallback(SplashActivityBase base, boolean flag) {
		this.base = base;
		this.flag = flag;
	}
	
	@Override
	public void onSuccess() {
    	base.onConfigurationReady(flag);
	}

	@Override
	public void onFailure() {
    	DebugLog.logError(SplashActivityBase.TAG, "onError when trying to retrieve configuration");
    	// continue anyway..
    	base.onConfigurationReady(flag);

	}	
}
