/*
 * Keeps the lock screen disabled for the reminder screen through a delayed check on the activity's
 * handler: setKeyguardEnabled arms a flag, scheduleCheck posts one run two seconds later, and run
 * disables the keyguard only while the flag is set. reenableKeyguard cancels any pending run,
 * restores the keyguard and drops the lock; reset clears flag and lock without calling
 * reenableKeyguard.
 */
package com.welderel;

import android.app.KeyguardManager;

import com.welderel.utils.DebugLog;

final class KeyguardDisabler implements Runnable {
    final FlightReminderActivity activity;
    private KeyguardManager.KeyguardLock keyguardLock;
    private boolean keyguardEnabled = false;

    KeyguardDisabler(FlightReminderActivity activity) {
        this.activity = activity;
    }

    private final void disableIfNeeded() {
        if (this.keyguardEnabled) {
            disableKeyguard();
        }
    }

    private final void disableKeyguard() {
        try {
            if (this.keyguardLock == null) {
                // The lock is created once and reused until reenableKeyguard or reset nulls it;
                // any failure is logged rather than thrown.
                this.keyguardLock = ((KeyguardManager) AppContext.getContext().getSystemService("keyguard")).newKeyguardLock("WMPS");
            }
            this.keyguardLock.disableKeyguard();
        } catch (Exception exc) {
            DebugLog.logWarning(FlightReminderActivity.TAG, "Failed to disable keyguard: " + exc.getMessage());
        }
    }

    public void reset() {
        this.keyguardEnabled = false;
        this.keyguardLock = null;
    }

    public void setKeyguardEnabled(boolean enabled) {
        this.keyguardEnabled = enabled;
    }

    public final void scheduleCheck() {
        // Removing first keeps at most one run pending, so repeated calls push the check back
        // instead of stacking runs.
        this.activity.handler.removeCallbacks(this);
        this.activity.handler.postDelayed(this, 2000L);
    }

    public final void reenableKeyguard() {
        try {
            this.activity.handler.removeCallbacks(this);
            if (this.keyguardLock != null) {
                this.keyguardLock.reenableKeyguard();
                this.keyguardLock = null;
            }
        } catch (Exception exc) {
            DebugLog.logWarning(FlightReminderActivity.TAG, "Failed to reenable keyguard: " + exc.getMessage());
        }
    }

    @Override
    public void run() {
        disableIfNeeded();
    }
}
