/*
 * Hosts the flight reminder fragment, passing it a copy of the launching intent's extras as
 * arguments. It registers itself as the application's current activity and turns tracking off.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;

public class FlightReminderWrapperActivity extends BaseActivity
{
	private void startFlightReminder(final Intent intent)
	{
		// The extras are copied into a new Bundle, or passed as null when the intent has none.
		final Bundle bnd = intent.getExtras() == null ? null : new Bundle(intent.getExtras());
		showFragmentWithArgs(FlightReminderActivity.class, FlightReminderActivity.class.getSimpleName(), bnd);
	}

	@Override
	protected boolean isTrackingEnabled()
	{
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_reminder_wrapper);
		startFlightReminder(getIntent());

		LocalApplication.setCurrentActivity(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
