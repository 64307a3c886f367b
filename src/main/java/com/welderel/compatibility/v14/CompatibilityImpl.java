/*
 * Baseline layer that passes each call straight to the platform API, checking for a null activity
 * or key event where noted, and reports that enhanced transitions are not supported.
 */
package com.welderel.compatibility.v14;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.welderel.compatibility.CompatibilityLayer;

@TargetApi(14)
public class CompatibilityImpl implements CompatibilityLayer {
	@Override
	public Drawable newDrawable(Drawable.ConstantState constantState, Resources res) {
		// With null resources, the drawable is created from the constant state alone.
		return res == null ? constantState.newDrawable() : constantState.newDrawable(res);
	}

	@Override
	public void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		if (activity != null)
			activity.overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	public boolean supportsEnhancedTransitions() {
		return false;
	}

	@Override
	public boolean isChangingConfigurations(Activity activity) {
		return (activity != null) && activity.isChangingConfigurations();
	}

	@Override
	public boolean cancelNotification(NotificationManager notificationManager, String tag, int id) {
		// Needs a non-null manager; returns true whenever cancel returns without throwing.
		notificationManager.cancel(tag, id);
		return true;
	}

	@Override
	public boolean postNotification(NotificationManager notificationManager, String tag, int id, Notification notification) {
		notificationManager.notify(tag, id, notification);
		return true;
	}

	@Override
	public boolean startKeyTracking(KeyEvent evt) {
		// The result only reports that a non-null event was given tracking.
		boolean started = false;
		if (evt != null) {
			evt.startTracking();
			started = true;
		}
		return started;
	}

	@Override
	public boolean isKeyTracked(KeyEvent evt, boolean longPressHandled) {
		// longPressHandled is ignored here; an event counts as tracked only when tracking started
		// and it was not canceled.
		return (evt != null) && evt.isTracking() && !evt.isCanceled() ;
	}
}
