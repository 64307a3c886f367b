package com.welderel.ui.activities.singlepane;

import com.welderel.ui.fragments.flight.FlightReminderFragment;

public class FlightReminderRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		FlightReminderFragment frag = FlightReminderFragment.newInstance(getIntent().getExtras());
		// a dialog fragment: it sizes its own window and finishes this activity when dismissed
		frag.show(getSupportFragmentManager(), frag.getFragmentTag());
	}
}
