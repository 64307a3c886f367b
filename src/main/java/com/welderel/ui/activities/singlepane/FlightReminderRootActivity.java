package com.welderel.ui.activities.singlepane;

import com.welderel.R;
import com.welderel.ui.fragments.flight.FlightReminderFragment;

public class FlightReminderRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		FlightReminderFragment frag = FlightReminderFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
