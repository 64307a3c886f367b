/*
 * Builds CalendarSyncFragment from the intent extras with its newInstance factory and adds it into
 * R.id.content_frame under its tag.
 */
package com.welderel.ui.activities.singlepane;

import com.welderel.R;
import com.welderel.ui.fragments.calendarsync.CalendarSyncFragment;

public class CalendarSyncRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		CalendarSyncFragment frag = CalendarSyncFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
