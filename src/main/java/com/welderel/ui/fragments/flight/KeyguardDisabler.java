/*
 * Runnable that, two seconds after schedule, disables the device keyguard through a lazily created
 * keyguard lock, but only if the pending flag is set when it runs. The lock is kept so cancel can
 * re-enable the keyguard and drop it; reset clears the flag and the lock reference without
 * re-enabling. Exceptions from the system service are logged as warnings, not thrown.
 */
package com.welderel.ui.fragments.flight;

import android.app.KeyguardManager;
import android.content.Context;

import com.welderel.AppContext;
import com.welderel.utils.DebugLog;

final class KeyguardDisabler implements Runnable {
    final FlightReminderFragment fragment;
    private KeyguardManager.KeyguardLock keyguardLock;
    private boolean keyguardPending;

    KeyguardDisabler(FlightReminderFragment fragment) {
        this.fragment = fragment;
        this.keyguardPending = false;
    }

    private final void disableKeyguardIfPending() {
        if (this.keyguardPending) {
            disableKeyguard();
        }
    }

    private final void disableKeyguard() {
        try {
            KeyguardManager keyguardManager;
            if (this.keyguardLock == null) {
                keyguardManager = (KeyguardManager) AppContext.getContext().getSystemService(
                        Context.KEYGUARD_SERVICE);

                // The lock is created once and reused; cancel and reset set it to null, so the
                // next disable creates a new one.
                this.keyguardLock = keyguardManager.newKeyguardLock("WMPS");
            }

            this.keyguardLock.disableKeyguard();
        } catch (Exception e) {
            DebugLog.logWarning(this.fragment.getLogTag(), "Failed to disable keyguard: "
                    + e.getMessage());
        }
    }

    public void reset() {
        this.keyguardPending = false;
        this.keyguardLock = null;
    }

    public void setKeyguardPending(boolean pending) {
        this.keyguardPending = pending;
    }

    public final void schedule() {
        // Removing first leaves at most one queued run, so calling schedule again restarts the
        // two-second delay instead of queuing a second disable.
        this.fragment.getHandler().removeCallbacks(this);
        this.fragment.getHandler().postDelayed(this, 2000);
    }

    public final void cancel() {
        try {
            this.fragment.getHandler().removeCallbacks(this);
            if (this.keyguardLock != null) {
                this.keyguardLock.reenableKeyguard();
                this.keyguardLock = null;
            }
        } catch (Exception e) {
            DebugLog.logWarning(this.fragment.getLogTag(), "Failed to reenable keyguard: "
                    + e.getMessage());
        }
    }

    @Override
    public void run() {
        disableKeyguardIfPending();
    }
}
