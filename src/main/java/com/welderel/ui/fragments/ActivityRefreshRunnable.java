package com.welderel.ui.fragments;

/**
 * dismisses the progress of the fragment's root activity
 */
class ActivityRefreshRunnable implements Runnable
{
	/**
	 * Runs later on the handler, so the fragment's root activity must still be reachable when it
	 * runs.
	 */
	final SocialUpgradeFragment socialUpgradeFragment;

	ActivityRefreshRunnable(final SocialUpgradeFragment fragment)
	{
		socialUpgradeFragment = fragment;
	}

	@Override
	public void run()
	{
		//dismiss progress
		socialUpgradeFragment.getRootActivity().dismissProgress();
	}
}
