package com.welderel.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.welderel.R;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;

/**
 * The phone home screen: the Home, Trips, (Booking) and Services tabs of HomeTabsRootActivity.
 */
public class HomeActivity extends HomeTabsRootActivity
{

	/** Each start of home (re)schedules the inactivity reminders. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showOnboardingPrompt();
	}

	/** Puts the app name in the toolbar; runs on create and on every resume. */
	@Override
	public void prepareTabs()
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(R.string.app_name);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}

	/** A "my trips" link opens the Trips tab. */
	@Override
	protected void onTripsRequested()
	{
		selectTripsTab();
	}

	@Override
	protected void onContentReady()
	{
	}

	@Override
	protected void onDataRefresh()
	{
	}
}
