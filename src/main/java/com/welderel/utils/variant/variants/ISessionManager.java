/*
 * Session lock-screen hooks: marking and clearing the time the app moved to background, testing an
 * intent for the lock screen, running the resume-time lock check, and skipping the lock on the
 * next start.
 */
package com.welderel.utils.variant.variants;

import android.content.Context;
import android.content.Intent;

import com.welderel.utils.variant.WmVariant;

public interface ISessionManager extends WmVariant {

    void markMoveToBackgroundTimestamp();

    void clearMoveToBackgroundTimestamp();

    boolean isLockScreen(Intent intent);

    boolean executeOnResumeCheckLaunchLockScreenActivityProc(Context context, boolean expectLockScreenActivity);

    void preventLockOnNextStartup();

    String IS_LOCK_SCREEN = "ISessionManager.IS_LOCK_SCREEN";
}
