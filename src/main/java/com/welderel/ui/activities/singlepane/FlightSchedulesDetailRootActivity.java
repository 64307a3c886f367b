/*
 * Adds a FlightSchedulesDetailFragment, with the launching intent's extras as arguments, into
 * R.id.content_frame under the fragment's tag.
 */
package com.welderel.ui.activities.singlepane;

import com.welderel.R;
import com.welderel.ui.fragments.FlightSchedulesDetailFragment;

public class FlightSchedulesDetailRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		FlightSchedulesDetailFragment frag = new FlightSchedulesDetailFragment();
		frag.setArguments(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
