/*
 * Implements CompatibilityLayer with fallbacks. Transition, key-tracking and intent hooks do
 * nothing and report false. Notifications are posted and cancelled by id alone, and drawables are
 * built from their constant state without resources.
 */
package com.welderel.compatibility.v3;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.welderel.compatibility.CompatibilityLayer;

public class CompatibilityImpl implements CompatibilityLayer
{
	public CompatibilityImpl()
	{
	}

	@Override
	public boolean supportsEnhancedTransitions()
	{
		return false;
	}

	@Override
	public void overridePendingTransition(final Activity activity, final int enterAnim, final int exitAnim)
	{
	}

	@Override
	public boolean isChangingConfigurations(final Activity act)
	{
		// A null activity counts as not changing. Any nonzero flag set from
		// getChangingConfigurations counts as a configuration change.
		return act!=null && act.getChangingConfigurations()!=0;
	}
	
	@Override
	public Drawable newDrawable(final Drawable.ConstantState dstate, final Resources res)
	{
        // The res argument is not used; the drawable comes from the constant state alone, so
        // dstate must not be null.
        return dstate.newDrawable();
	}

	@Override
	public boolean startKeyTracking(final KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean isKeyTracked(final KeyEvent event, final boolean longPressHandled)
	{
		return false;
	}
	
	@Override
	public boolean postNotification(final NotificationManager nm, final String tag, final int id, final Notification notification)
	{
		// The tag is not passed on, so notifications are keyed by id only. A later post with the
		// same id replaces an earlier one whatever its tag.
		nm.notify(id, notification);
		return false;
	}

	@Override
	public boolean cancelNotification(final NotificationManager nm, final String tag, final int id)
	{
		nm.cancel(id);
		return false;
	}

	public boolean handleIntent(final Intent intent, final String action)
	{
		return false;
	}
}
