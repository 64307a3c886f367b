package com.welderel.compatibility.v9;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;

import com.welderel.compatibility.CompatibilityLayer;

////////////////////////////////////////////////////////////////////////////////
//
//  CLASS:
//  CompatibilityImpl
//
//  CLASS PURPOSE:
//  This class provides android 2.3 backwards compatibility.
//
////////////////////////////////////////////////////////////////////////////////
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CompatibilityImpl implements CompatibilityLayer
{
    /**
     * Always false, because this implementation calls the platform APIs directly rather than a
     * fallback path.
     */
    public boolean isFallbackMode()
    {
        return false;
    }

    //////////////////////////////////////////////////////////////////////////
    //  CompatibilityApi:isSupported
    //
    //	PURPOSE:
    //	Gets if the compatible API is supported.
    //
    //	RETURN VALUE:
    //	(boolean) TRUE if the compatible API is supported, otherwise- FALSE.
    //
    //////////////////////////////////////////////////////////////////////////
	@Override
	public boolean supportsEnhancedTransitions()
	{
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////////
    //  CompatibilityApi(Override):isActivityChangingConfigurations
    //
    //	PURPOSE:
    //	Gets if activity is changing configurations (like changing orientation).
    //	
    //	PARAMETERS:
    //	activity [Activity] - The activity to check if changing configurations.
    //
    //	RETURN VALUE:
    //	(boolean) TRUE if activity is changing configurations (like changing orientation).
    //	
    //////////////////////////////////////////////////////////////////////////
	@Override
	public boolean isChangingConfigurations(Activity activity)
    {
	    // Any non-zero changing-configurations mask counts as changing. A null activity returns
	    // false.
	    return activity != null && activity.getChangingConfigurations() != 0;
    }

	//////////////////////////////////////////////////////////////////////////
    //  CompatibilityApi(Override):cancelNotification
    //
    //	PURPOSE:
    // 	Cancels a previously shown notification.
    //	
    //	PARAMETERS:
    //	notificationManager [NotificationManager] - System services that manage notifications.
    //	tag ([String) - A string identifier for this notification.
    //	id ([int) - The identifier for this notification.
    //
    //	RETURN VALUE:
    //	(boolean) Always TRUE.
    //	
    //////////////////////////////////////////////////////////////////////////
	@Override
	public boolean cancelNotification(final NotificationManager notificationManager, final String tag, final int id)
	{
		// The tag and id together name the notification, so they must match those passed to
		// showNotification. A null manager throws NullPointerException.
		notificationManager.cancel(tag, id);
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////////
    //  CompatibilityApi(Override):showNotification
    //
    //	PURPOSE:
    // 	Posts a notification to be shown in the status bar.
    //	
    //	PARAMETERS:
    //	notificationManager [NotificationManager] - System services that manage notifications.
    //	tag ([String) - A string identifier for this notification.
    //	id ([int) - The identifier for this notification.
    //	notification [Notification] - The notification to post.
    //
    //	RETURN VALUE:
    //	(boolean) Always TRUE.
    //
    //////////////////////////////////////////////////////////////////////////
	@Override
	public boolean postNotification(final NotificationManager notificationManager, final String tag, final int id, final Notification notification)
	{
		// Posting again with the same tag and id replaces the notification already shown instead
		// of adding a second one.
		notificationManager.notify(tag, id, notification);
		return true;
	}

	//////////////////////////////////////////////////////////////////////////
    //  CompatibilityApi(Override):createDrawable
    //
    //	PURPOSE:
    //	Creates a new Drawable instance from its ConstantState.
    //	
    //	PARAMETERS:
    //	constantState [Drawable.ConstantState] - The ConstantState to create the drawable for. 
    //	res [Resources] - Should be supplied when Drawable.ConstantState is associated with specific
	//resource. Otherwise it could be null.
	//
    //	RETURN VALUE:
	//(Drawable) New Drawable instance. 
	//
    //////////////////////////////////////////////////////////////////////////
	@Override
	public Drawable newDrawable(final Drawable.ConstantState constantState, final Resources res)
    {
		// A null res selects the resource-free newDrawable. constantState itself must not be null.
		return (res == null ? constantState.newDrawable() : constantState.newDrawable(res)); 
    }

	////////////////////////////////////////////////////////////////////////////
    //  CompatibilityApi(Override):overridePendingTransition
    //
    //	PURPOSE:
    //	Call immediately after Activity.startActivity(Intent) or
    //Activity.finish() to specify an explicit transition animation to perform next.
    //	
    //	PARAMETERS:
    //	activity [Activity] - The Activity with the overriding pending transition.
    //	enterAnim ([int) - resource ID of the animation to use for the incoming Activity.
    //	exitAnim ([int) - resource ID of the animation to use for the outgoing Activity.
	// 
    ////////////////////////////////////////////////////////////////////////////
	@Override
	public void overridePendingTransition(final Activity activity, final int enterAnim, final int exitAnim)
	{
		// A null activity is skipped rather than throwing. The call only has effect right after
		// startActivity or finish.
		if (activity != null)
		{
			activity.overridePendingTransition(enterAnim, exitAnim);
		}
	}

	////////////////////////////////////////////////////////////////////////////
    //  CompatibilityApi(Override):startKeyTracking
    //
    //	PURPOSE:
    //	When you call this, the KeyEvent will be marked as tracking.
    //	
    //	PARAMETERS:
    //	keyEvent [KeyEvent] - The key event to track.
    //
    //	RETURN VALUE:
    //	(boolean) TRUE if start tracking key event, otherwise- FALSE. 
	// 
    ////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean startKeyTracking(final KeyEvent keyEvent)
	{
		// Returns false only for a null event. Tracking is marked on the event itself.
		boolean result = false;
		
		if (keyEvent != null)
		{
			keyEvent.startTracking();
			result = true;
		}
		
		return result;
	}

	////////////////////////////////////////////////////////////////////////////
    //  CompatibilityApi(Override):isKeyTrackingActive
    //
    //	PURPOSE:
    //	Gets if the KeyEvent is being tracked and was not canceled.
    //	
    //	PARAMETERS:
    //	keyEvent [KeyEvent] - The key event to check.
    //	isCancelled (boolean) - Not used.
    //
    //	RETURN VALUE:
    //	(boolean) TRUE if the key event is tracked and not canceled, otherwise- FALSE.
	// 
    ////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean isKeyTracked(final KeyEvent keyEvent, final boolean isCancelled)
	{
		// The isCancelled argument is ignored. Cancellation is read from the event itself, so
		// callers cannot override it.
		return (keyEvent != null && keyEvent.isTracking() && !keyEvent.isCanceled());
	}
}
