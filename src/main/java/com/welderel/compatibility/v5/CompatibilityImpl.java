package com.welderel.compatibility.v5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;

/**
 * API-5 implementation. Every override is final.
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class CompatibilityImpl extends com.welderel.compatibility.v4.CompatibilityImpl {
    @Override
    public final boolean supportsEnhancedTransitions() {
        return true;
    }

    /**
     * {@link Drawable.ConstantState#newDrawable(Resources)} is introduced in API 5.
     */
    @Override
    public final Drawable newDrawable(final Drawable.ConstantState src, final Resources res) {
        // A null Resources falls back to the no-argument form instead of passing null on.
        return res == null ? src.newDrawable() : src.newDrawable(res);
    }

    /**
     * {@link Activity#overridePendingTransition(int,int)} is introduced in API 5.
     */
    @Override
    public final void overridePendingTransition(final Activity activity, final int enterAnim, final int exitAnim) {
        // A null activity is silently ignored.
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * {@link NotificationManager#cancel(String, int)} is introduced in API 5.
     */
    @Override
    public final boolean cancelNotification(final NotificationManager mgr, final String tag, final int id) {
        // The tag and id together identify the notification. True reports that the tag was used.
        mgr.cancel(tag, id);
        return true;
    }

    /**
     * {@link NotificationManager#notify(String, int, Notification)} is introduced in API 5.
     */
    @Override
    public final boolean postNotification(final NotificationManager mgr, final String tag, final int id, final Notification notification) {
        mgr.notify(tag, id, notification);
        return true;
    }

    /**
     * {@link KeyEvent#isTracking()} and {@link KeyEvent#startTracking()} are introduced in API 5.
     */
    @Override
    public final boolean startKeyTracking(final KeyEvent event) {
        boolean handled = false;
        // Returns true only when tracking actually started. A null event gives false.
        if (event != null) {
            event.startTracking();
            handled = true;
        }
        return handled;
    }

    /**
     * {@link KeyEvent#isTracking()} and {@link KeyEvent#startTracking()} are introduced in API 5.
     */
    @Override
    public final boolean isKeyTracked(final KeyEvent event, final boolean longPressHandled) {
        // A canceled event counts as not tracking, even if tracking was started for it.
        return event != null && event.isTracking() && !event.isCanceled();
    }
}
