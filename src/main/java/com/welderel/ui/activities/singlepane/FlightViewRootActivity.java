package com.welderel.ui.activities.singlepane;

import com.welderel.R;
import com.welderel.ui.fragments.flight.FlightViewFragment;

public class FlightViewRootActivity extends SinglePaneActivity
{
	private FlightViewFragment fragment;

	/**
	 * The hosted flight view; SinglePaneActivity uses it to share the flight when the intent
	 * asks for it.
	 */
	public FlightViewFragment showRateUsIfNeeded()
	{
		if (fragment == null)
		{
			fragment = (FlightViewFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		}
		return fragment;
	}

	@Override
	protected void initRefreshAnimation()
	{
		fragment = FlightViewFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, fragment, fragment.getFragmentTag())
				.commitNow();
	}
}
