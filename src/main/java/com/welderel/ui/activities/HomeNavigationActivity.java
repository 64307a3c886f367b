package com.welderel.ui.activities;

import com.welderel.R;
import com.welderel.ui.activities.exclusive.HomeNavigationRootActivity;

/**
 * The tablet home screen: the service tiles of HomeNavigationRootActivity.
 */
public class HomeNavigationActivity extends HomeNavigationRootActivity
{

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
