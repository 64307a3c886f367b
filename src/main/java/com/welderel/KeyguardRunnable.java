/*
 * schedule() posts this runnable on the activity's handler 2000 ms later. When it runs, it
 * disables the keyguard only if setEnabled(true) was called and the audio state is not in morning
 * mode. The lock is created on first use and cached, so restoreKeyguard re-enables that same lock
 * and then drops it. Errors in either direction are logged as warnings and not rethrown.
 */
package com.welderel;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;

import com.welderel.utils.DebugLog;

/**
 * Runnable that disables the keyguard after a delay while the assistant is shown
 */
final class KeyguardRunnable implements Runnable {
    KeyguardRunnable(final MorningAssistantActivity activity) {
        this.activity = activity;
        this.enabled = false;
    }

    private final void reapplyKeyguard() {
        // Morning mode is off only when the intent's notification_id extra was "evening", so only
        // the evening run touches the keyguard.
        if (this.enabled && !activity.audioState.isMorningEnabled()) {
            disableKeyguard();
        }
    }

    public void reset() {
        this.enabled = false;
        // Drops the cached lock without re-enabling it.
        this.keyguardLock = null;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @SuppressWarnings("deprecation")
    private final void disableKeyguard() {
        try {
            KeyguardLock keyguard = this.keyguardLock;

            // The lock is cached so a later re-enable acts on the same lock that did the
            // disabling.
            if (keyguard == null) {
                final KeyguardManager manager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

                keyguard = manager.newKeyguardLock("WMPS");
                this.keyguardLock = keyguard;
            }

            keyguard.disableKeyguard();
        } catch (final Exception ex) {
            DebugLog.logWarning(MorningAssistantActivity.TAG, "Failed to disable keyguard: " + ex.getMessage());
        }
    }

    public final void schedule() {
        // Removing first leaves at most one pending run: calls at 0 ms and 1500 ms give a single
        // run at 3500 ms.
        activity.handler.removeCallbacks(this);
        activity.handler.postDelayed(this, 2000L);
    }

    public final void restoreKeyguard() {
        try {
            // Cancels a pending run so the keyguard is not disabled again after being restored.
            activity.handler.removeCallbacks(this);

            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            }
        } catch (final Exception ex) {
            DebugLog.logWarning(MorningAssistantActivity.TAG,
                    "Failed to reenable keyguard: " + ex.getMessage());
        }
    }

    @Override
    public void run() {
        reapplyKeyguard();
    }

    final MorningAssistantActivity activity;
    private boolean enabled;
    private KeyguardLock keyguardLock;
}
