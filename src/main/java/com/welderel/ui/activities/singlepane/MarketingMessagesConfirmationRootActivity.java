/*
 * Hosts the marketing-messages confirmation fragment in the single-pane content frame. The
 * fragment is added only on a fresh create, since the superclass calls initRefreshAnimation only
 * then.
 */
package com.welderel.ui.activities.singlepane;

import com.welderel.R;
import com.welderel.ui.fragments.welcome.MarketingMessagesConfirmationFragment;

public class MarketingMessagesConfirmationRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		MarketingMessagesConfirmationFragment frag = MarketingMessagesConfirmationFragment.newInstance();
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
