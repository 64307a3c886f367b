package com.welderel.ui.activities.singlepane;

import com.welderel.R;
import com.welderel.ui.fragments.DailyPlanFragment;

public class DailyPlanRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		DailyPlanFragment frag = DailyPlanFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
