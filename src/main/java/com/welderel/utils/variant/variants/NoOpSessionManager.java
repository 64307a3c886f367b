/*
 * Session manager that does nothing. The timestamp and startup calls are empty, and both checks
 * return false, so no intent counts as a lock screen and the resume check always reports false.
 */
package com.welderel.utils.variant.variants;

import android.content.Context;
import android.content.Intent;

public class NoOpSessionManager implements ISessionManager {
	@Override
	public void markMoveToBackgroundTimestamp() {
		// is No-Op
	}

	@Override
	public void clearMoveToBackgroundTimestamp() {
		// is No-Op
	}

	@Override
	public boolean isLockScreen(Intent intent) {
		return false;
	}

	@Override
	public boolean executeOnResumeCheckLaunchLockScreenActivityProc(Context context, boolean expectLockScreenActivity) {
		return false;
	}

	@Override
	public void preventLockOnNextStartup() {
		// is No-Op
	}
}
