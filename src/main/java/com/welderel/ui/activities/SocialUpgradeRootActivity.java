/*
 * Adds a SocialUpgradeFragment from its newInstance factory into R.id.content_frame, tagged with
 * the fragment's own tag so it can be found later.
 */
package com.welderel.ui.activities;

import com.welderel.R;
import com.welderel.ui.activities.singlepane.SinglePaneActivity;
import com.welderel.ui.fragments.SocialUpgradeFragment;

public class SocialUpgradeRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		SocialUpgradeFragment frag = SocialUpgradeFragment.newInstance();
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
