/*
 * Hosts the online check-in webview fragment, built from the launching intent's extras plus a
 * title. The activity lets that fragment intercept the back key. With no extras it finishes at
 * once.
 */
package com.welderel.ui.activities.singlepane;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welderel.OnlineCheckinWebViewActivity;
import com.welderel.R;
import com.welderel.ui.fragments.RootFragment;

import java.util.List;

public class OnlineCheckinRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		if (getIntent() != null && getIntent().getExtras() != null)
		{
			Bundle data = getIntent().getExtras();
			String actionBarTitle = getString(R.string.mobile_ckin_confimation_header);
			// The title is stored under "FRAGMENT_WEBVIEW_ACTION" in the same bundle handed to the
			// fragment.
			data.putString("FRAGMENT_WEBVIEW_ACTION", actionBarTitle);
			OnlineCheckinWebViewActivity ocwav = OnlineCheckinWebViewActivity.newInstance(data);
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.content_frame, ocwav, ocwav.getFragmentTag())
					.commit();


		}
		else
		{
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBackPressed()
	{
		boolean handledByFragment = false;
		List<Fragment> visibleFragments = getSupportFragmentManager().getFragments();
		if (visibleFragments != null)
		{
			for (Fragment f : visibleFragments)
			{
				if (f instanceof RootFragment)
				{
					// Using |= keeps asking every RootFragment even after one has handled the
					// press. The default back behaviour runs only if none did.
					handledByFragment |= ((RootFragment) f).rootFragmentHandleOnBackPressed();
				}
			}
		}
		if (!handledByFragment)
		{
			super.onBackPressed();
		}
	}


}
