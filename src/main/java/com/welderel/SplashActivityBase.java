/*
 * Abstract launcher screen. Each onResume sets isActive, then either has ConfigurationLoader
 * refresh a stale configuration with a SplashActivityConfigCallback or calls onConfigurationReady
 * at once. onConfigurationReady posts SplashActivityNavigationTask after a delay. The
 * package-private getters expose the subclass hooks and build the home and post-login intents.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;

import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.activities.singlepane.MarketingMessagesConfirmationRootActivity;

/**
 * The launcher's logic: refreshes the server configuration when it is stale
 * (SplashActivityConfigCallback), then SplashActivityNavigationTask opens the next screen.
 */
public abstract class SplashActivityBase extends RootActivity
{
	static final String TAG = "SplashActivity";

	/** True between onResume and onPause; the navigation task runs only while it is set. */
	boolean isActive;

	protected abstract int getSplashInAnimation(boolean fastTransition);

	protected abstract int getSplashOutAnimation(boolean fastTransition);

	protected abstract Intent createSocialUpgradeIntent();

	protected abstract Intent createUpgradeCalendarIntent();

	@Override
	protected void onResume()
	{
		super.onResume();
		isActive = true;
		if (ConfigurationLoader.isConfigStale(this))
		{
			ConfigurationLoader.loadConfiguration(this, new SplashActivityConfigCallback(this, false));
		}
		else
		{
			// When the configuration is current, the fast transition is taken, which posts the
			// navigation after 500 ms.
			onConfigurationReady(true);
		}
	}

	@Override
	protected void onPause()
	{
		// Cleared before super.onPause so that a navigation task still queued on the handler finds
		// the screen inactive when it runs.
		isActive = false;
		super.onPause();
	}

	void onConfigurationReady(boolean fastTransition)
	{
		// Delay example: fastTransition true waits 500 ms and false waits 1500 ms; the task stays
		// queued even if the screen pauses in the meantime.
		getHandler().postDelayed(new SplashActivityNavigationTask(this, fastTransition), fastTransition ? 500 : 1500);
	}

	int getEnterAnimation(boolean fastTransition)
	{
		return getSplashInAnimation(fastTransition);
	}

	int getExitAnimation(boolean fastTransition)
	{
		return getSplashOutAnimation(fastTransition);
	}

	/**
	 * The names cross over: this returns the subclass's calendar upgrade intent, and
	 * getFacebookPopupIntent returns its social upgrade intent.
	 */
	Intent getUpgradeSignUpIntent()
	{
		return createUpgradeCalendarIntent();
	}

	Intent getFacebookPopupIntent()
	{
		return createSocialUpgradeIntent();
	}

	Intent getStartActivityForPostLogin()
	{
		return new Intent(this, MarketingMessagesConfirmationRootActivity.class);
	}

	/** The home screen: HomeNavigationActivity on tablets, HomeActivity on phones. */
	Intent getStartIntent(Bundle args, String action)
	{
		Intent intent = new Intent(this, isTablet() ? HomeNavigationActivity.class : HomeActivity.class);
		intent.putExtras(args);
		// Put after args, so an OPEN_FROM entry in args is always overwritten with FROM_SPLASH.
		intent.putExtra("OPEN_FROM", "FROM_SPLASH");
		// With a null action, the intent keeps no action.
		if (action != null)
		{
			intent.setAction(action);
		}
		return intent;
	}
}
