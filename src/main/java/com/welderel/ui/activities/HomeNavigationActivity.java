package com.welderel.ui.activities;

import android.os.Bundle;

import com.welderel.R;
import com.welderel.ui.activities.exclusive.HomeNavigationRootActivity;

/**
 * The tablet home screen: the service tiles of HomeNavigationRootActivity.
 */
public class HomeNavigationActivity extends HomeNavigationRootActivity
{

	/** Each start of home (re)schedules the inactivity reminders. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		scheduleInactivityReminders();
	}

	/** The trip count follows each sync while home is in front. */
	@Override
	protected void onResume()
	{
		super.onResume();
		registerSyncReceiver();
	}

	@Override
	protected void onPause()
	{
		unregisterSyncReceiver();
		super.onPause();
	}

	@Override
	protected int getContentLayoutId()
	{
		return R.layout.activity_home_navigation;
	}

	@Override
	protected int getLocationPermissionRequestCode()
	{
		return 12321;
	}
}
