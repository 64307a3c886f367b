package com.welderel.ui.activities.singlepane;

import android.content.Intent;

import com.welderel.R;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.WelcomeScreenFragment;

public class WelcomeScreenRootActivity extends SinglePaneActivity
{

	/**
	 * Opens the home screen (HomeNavigationActivity on tablets, HomeActivity on phones) in place
	 * of the sign-in screens. firstEncounter marks a user who has just joined.
	 */
	public void startHomeScreen(boolean firstEncounter)
	{
		Intent intent = new Intent(this, isTablet() ? HomeNavigationActivity.class : HomeActivity.class);
		intent.putExtra("EXTRA_FIRST_ENCOUNTER", firstEncounter);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	protected void initRefreshAnimation()
	{
		WelcomeScreenFragment frag = new WelcomeScreenFragment();
		frag.setArguments(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
