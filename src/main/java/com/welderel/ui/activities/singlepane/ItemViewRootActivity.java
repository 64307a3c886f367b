/*
 * Shows the items of one trip by putting an ItemViewFragment in the content frame. The fragment
 * gets the launching intent's extras as its arguments.
 */
package com.welderel.ui.activities.singlepane;

import com.welderel.R;
import com.welderel.ui.fragments.ItemViewFragment;

public class ItemViewRootActivity extends SinglePaneActivity
{

	/** The trip of the items shown, from the launching intent. */
	public String getTripId()
	{
		// Null when the launching intent has no trip_id_key extra.
		return getIntent().getStringExtra("trip_id_key");
	}

	@Override
	protected void initRefreshAnimation()
	{
		ItemViewFragment frag = new ItemViewFragment();
		frag.setArguments(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
