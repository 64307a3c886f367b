/*
 * ListActivity base that forwards each lifecycle callback to a ScreenDialogHelper delegate and to
 * the main variant's session manager. onCreate builds the delegate through the overridable
 * createDelegate, initialises it from arguments and tracks the screen, so later callbacks depend
 * on onCreate having run. onPause marks a move-to-background time when session tracking is on, and
 * onResume passes the tracking flag to a lock-screen check.
 */
package com.welderel;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;

import com.welderel.utils.variant.MainVariantHolder;

public class BaseListActivity extends ListActivity
{
	// screen tracker
	private LocalApplication localApp;

	private final Handler handler = new Handler();
	private ScreenDialogHelper delegate;

	/**
	 * Called once from onCreate; a subclass may override it to supply another helper built on this
	 * activity.
	 */
	protected ScreenDialogHelper createDelegate()
	{
		return new ScreenDialogHelper(new ActivityHost(this));
	}

	protected boolean isDelegateEnabled(String text, String subtext)
	{
		// Shows progress with both texts through the delegate and returns its boolean result.
		return delegate.showProgress(text, subtext);
	}

	protected ScreenDialogHelper getDelegate()
	{
		return delegate;
	}

	protected void hideDelegateContent()
	{
		delegate.dismissProgress();
	}

	public Handler getHandler()
	{
		return handler;
	}
	
	protected boolean isTrackingSession() {
		// A subclass returning false skips the background timestamp in onPause and passes false to
		// the resume check.
		return true;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Sets a 32-bit RGBA window format before any content is drawn.
		getWindow().setFormat(PixelFormat.RGBA_8888);

		localApp = (LocalApplication) getApplication();

		delegate = createDelegate();
		delegate.initFromArguments();

		delegate.trackScreen(localApp);
	}

	@Override
	protected void onDestroy()
	{
		// delegate is null only if onCreate never reached its assignment.
		if (delegate != null)
		{
			delegate.onActivityDestroyed(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		getDelegate().onActivityNewIntent(this, intent);
	}

	@Override
	protected void onPause()
	{
		if (isTrackingSession()) {
			MainVariantHolder.getMainVariant().getSessionManager(this).markMoveToBackgroundTimestamp();
		}
		super.onPause();

		getDelegate().onActivityPaused(this);
	}

	@Override
	protected void onRestart()
	{
		// The delegate is told onActivityCreated on a restart, before the superclass call.
		getDelegate().onActivityCreated(this);
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		MainVariantHolder.getMainVariant().getSessionManager(this).executeOnResumeCheckLaunchLockScreenActivityProc(this, isTrackingSession());

		getDelegate().onActivityResumed(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		getDelegate().onActivityStarted(this);
	}

	@Override
	protected void onStop()
	{
		getDelegate().onActivityStopped(this);
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint()
	{
		// When the user leaves with Home, Android calls this before onPause, which marks the
		// timestamp again if tracking is on.
		MainVariantHolder.getMainVariant().getSessionManager(this).clearMoveToBackgroundTimestamp();
		super.onUserLeaveHint();

		getDelegate().onActivitySaveState(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		if (delegate != null)
		{
			// The delegate sees each request before the superclass launches it; the null check
			// covers calls made before onCreate set it.
			delegate.onActivityResultHook(this, intent, requestCode);
		}
		super.startActivityForResult(intent, requestCode);
	}
}
