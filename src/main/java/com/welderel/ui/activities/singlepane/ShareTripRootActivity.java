/*
 * Hosts the share-trip fragment with the intent extras plus a title, an up arrow and the
 * options-menu flag; without extras nothing is added. Back hides the soft keyboard before the
 * default back behaviour runs.
 */
package com.welderel.ui.activities.singlepane;

import android.os.Bundle;

import com.welderel.R;
import com.welderel.ui.fragments.sharetrip.ShareTripFragment;

public class ShareTripRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		if (getIntent() != null && getIntent().getExtras() != null)
		{
			ShareTripFragment stf = new ShareTripFragment();
			Bundle data = getIntent().getExtras();
			String actionBarTitle = getString(R.string.share_trip_title);
			data.putString("actionbar_title_key", actionBarTitle);
			data.putBoolean("actionbar_home_as_up_enabled", true);
			data.putBoolean("has_options_menu_key", true);
			stf.setArguments(data);
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.content_frame, stf, stf.getFragmentTag())
					.commit();
		}
	}

    @Override
    public void onBackPressed()
    {
        hideKeyboard();
        super.onBackPressed();
    }
}
