/*
 * Adds an AboutFragment, with the launching intent's extras as its arguments, into
 * R.id.content_frame under the fragment's tag.
 */
package com.welderel.ui.activities.singlepane;

import com.welderel.R;
import com.welderel.ui.fragments.AboutFragment;

public class AboutRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		AboutFragment frag = new AboutFragment();
		frag.setArguments(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
