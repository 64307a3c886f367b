package com.welderel.compatibility.v4;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;

import com.welderel.compatibility.CompatibilityLayer;

/**
 * Baseline for API 4. Each API-5 feature here becomes a no-op or falls back to an older call, and
 * isSupported reports false.
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class CompatibilityImpl implements CompatibilityLayer {
    @Override
    public boolean supportsEnhancedTransitions() {
        // False tells callers that the API-5 paths in this class are not available.
        return false;
    }

    @Override
    public boolean isChangingConfigurations(final Activity activity) {
        // A null activity counts as no change. Any nonzero changing-configurations mask counts as
        // a configuration change.
        return activity != null && activity.getChangingConfigurations() != 0;
    }

    /**
     * {@link Drawable.ConstantState#newDrawable(Resources)} is introduced in API 5.
     */
    @Override
    public Drawable newDrawable(final Drawable.ConstantState src, final Resources res) {
        // The Resources argument is ignored because the one-argument form is unavailable at this
        // level.
        return src.newDrawable();
    }

    /**
     * {@link Activity#overridePendingTransition(int,int)} is introduced in API 5.
     */
    @Override
    public void overridePendingTransition(final Activity activity, final int enterAnim, final int exitAnim) {
    }

    /**
     * {@link NotificationManager#cancel(String, int)} is introduced in API 5.
     */
    @Override
    public boolean cancelNotification(final NotificationManager mgr, final String tag, final int id) {
        // The tag is dropped, so only the id identifies the notification. False reports that the
        // tag was not used.
        mgr.cancel(id);
        return false;
    }

    /**
     * {@link NotificationManager#notify(String, int, Notification)} is introduced in API 5.
     */
    @Override
    public boolean postNotification(final NotificationManager mgr, final String tag, final int id, final Notification notification) {
        // The tag is dropped here too, so posts with the same id but different tags replace each
        // other.
        mgr.notify(id, notification);
        return false;
    }

    /**
     * {@link KeyEvent#isTracking()} and {@link KeyEvent#startTracking()} are introduced in API 5.
     */
    @Override
    public boolean startKeyTracking(final KeyEvent event) {
        // No tracking happens, so this always reports the event as not handled.
        return false;
    }

    /**
     * {@link KeyEvent#isTracking()} and {@link KeyEvent#startTracking()} are introduced in API 5.
     */
    @Override
    public boolean isKeyTracked(final KeyEvent event, final boolean longPressHandled) {
        return false;
    }
}
