/*
 * TabActivity base that forwards each lifecycle callback to a ScreenDialogHelper delegate built in
 * onCreate and to the main variant's session manager. The session manager marks a background time
 * on pause when tracking is on and runs a lock-screen check on resume. Tab titles are set through
 * the delegate's header, and an intent extra can lock the screen to portrait.
 */
package com.welderel;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;

import com.welderel.utils.variant.MainVariantHolder;

public class BaseTabActivity extends TabActivity
{
	protected ScreenDialogHelper createDelegate()
	{
		return new ScreenDialogHelper(new ActivityHost(this));
	}

	protected void setTabTitleRes(int resId, int index)
	{
		// Resolves the string resource and forwards it; the delegate exists only after onCreate,
		// so call this after that.
		setTabTitle(getString(resId), index);
	}

	protected void setTabTitle(String title, int index)
	{
		// Passes the title and tab index to the delegate's setHeader.
		delegate.setHeader(title, index);
	}
	
	protected boolean isTrackingSession() {
		// A subclass returning false skips the background timestamp in onPause and passes false to
		// the resume check.
		return true;
	}	

	protected ScreenDialogHelper getDelegate()
	{
		return delegate;
	}
	
	public void applyOrientationLock() {
		// Locks to portrait only when the launching intent carries orientation_lock=true. No
		// callback of this class calls this method.
		if ((getIntent().getExtras() != null) && getIntent().getExtras().getBoolean("orientation_lock", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	// screen tracker
	private LocalApplication localApp;

	private ScreenDialogHelper delegate;
	private final Handler handler = new Handler();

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
		
		// The delegate hears of the resume before the lock-screen check runs.
		getDelegate().onActivityResumed(this);
		
		MainVariantHolder.getMainVariant().getSessionManager(this).executeOnResumeCheckLaunchLockScreenActivityProc(this, isTrackingSession());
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
		super.onUserLeaveHint();

		// Only the delegate's save-state hook runs here; the background timestamp is left as
		// onPause set it.
		getDelegate().onActivitySaveState(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		if (delegate != null)
		{
			// The delegate sees each request before the superclass launches it.
			delegate.onActivityResultHook(this, intent, requestCode);
		}
		super.startActivityForResult(intent, requestCode);
	}
}
