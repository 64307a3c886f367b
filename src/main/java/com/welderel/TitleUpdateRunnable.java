/*
 * Deferred action that sets the action bar title to the screen's title field; the field is read
 * when the action runs, not when it is created.
 */
package com.welderel;

import android.support.v7.app.ActionBar;

class TitleUpdateRunnable  implements Runnable
{
	final DailyPlanActivity activity;
	final ActionBar actionBar;

	TitleUpdateRunnable(DailyPlanActivity activity, ActionBar actionBar)
	{
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public void run()
	{
		actionBar.setTitle(activity.title);
	}
}
