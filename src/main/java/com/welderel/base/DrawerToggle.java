package com.welderel.base;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that keeps the MainActivity options menu in step with the drawer state.
 */
class DrawerToggle extends ActionBarDrawerToggle
{
	final MainActivity activity;

	DrawerToggle(	MainActivity activity,
					Activity hostActivity,
					DrawerLayout drawerLayout,
					int drawerImageRes,
					int openDrawerContentDescRes,
					int closeDrawerContentDescRes)
	{
		super(	hostActivity,
				drawerLayout,
				drawerImageRes,
				openDrawerContentDescRes,
				closeDrawerContentDescRes);

		this.activity = activity;
	}
	
	/** Called when a drawer has settled in a completely closed state. */
	@Override
	public void onDrawerClosed(View view)
	{
		// Rebuild the options menu once the drawer has fully closed, so it matches the closed
		// state.
		activity.refreshOptionsMenu();
	}

	/** Called when a drawer has settled in a completely open state. */
	@Override
	public void onDrawerOpened(View drawerView)
	{
		activity.refreshOptionsMenu();
		// Passes a fixed key to getPermissionRationale each time the drawer finishes opening.
		activity.getPermissionRationale("DRWAER_OPEND");
	}
}
