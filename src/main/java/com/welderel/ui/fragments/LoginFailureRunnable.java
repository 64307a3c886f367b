package com.welderel.ui.fragments;

/**
 * runnable to invoke on login failure
 */
class LoginFailureRunnable implements Runnable
{
	/**
	 * Only the callback's facebookSession is used when this runs on the handler.
	 */
	final SocialUpgradeSignUpCallback callback;

	LoginFailureRunnable(final SocialUpgradeSignUpCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		//dismiss connecting progress
		callback.facebookSession.hideProgress();
		//show error dialog
		callback.facebookSession.showErrorDialog();
	}
}
