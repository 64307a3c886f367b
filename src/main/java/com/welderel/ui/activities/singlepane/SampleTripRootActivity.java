/*
 * Hosts the sample-trip fragment. On tablets the fragment gets an action-bar title and an up
 * arrow. On phones it gets no arguments, and the activity's own action bar is stripped bare.
 */
package com.welderel.ui.activities.singlepane;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.welderel.R;
import com.welderel.ui.fragments.sampletrip.SampleTripFragment;

public class SampleTripRootActivity extends SinglePaneActivity
{

	private void showRateUsIfNeeded()
	{
		// Hides the custom view, icon, logo, up arrow and title, and makes the bar transparent,
		// leaving an empty see-through bar on phones.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(null);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle("");
	}

	@Override
	protected void initRefreshAnimation()
	{
		SampleTripFragment frag;
		if (isTablet())
		{
			Bundle data = new Bundle();
			String actionBarTitle = getString(R.string.sample_trip_title);
			data.putString("actionbar_title_key", actionBarTitle);
			data.putBoolean("actionbar_home_as_up_enabled", true);
			frag = SampleTripFragment.newInstance(data);
		}
		else {
			frag = SampleTripFragment.newInstance(null);
			showRateUsIfNeeded();
		}
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, frag, frag.getFragmentTag()).commit();
	}
}
