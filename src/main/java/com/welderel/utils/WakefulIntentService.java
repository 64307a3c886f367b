/*
 * Abstract IntentService base that passes null as its worker name and declares a static wake lock
 * field.
 */
package com.welderel.utils;

import android.os.PowerManager;

public abstract class WakefulIntentService extends android.app.IntentService {
    protected WakefulIntentService() {
        super(null);
    }

    private static PowerManager.WakeLock wakeLock = null;
}
