/*
 * Forwards a click on any preference it is attached to into startSignOut on the SignOutPreference
 * it was built with, returning true to mark the click handled.
 */
package com.welderel.ui;

import android.support.v7.preference.Preference;
import android.support.v7.preference.Preference.OnPreferenceClickListener;

final class SignOutClickListener implements OnPreferenceClickListener
{
	final SignOutPreference preference;
	
	SignOutClickListener(SignOutPreference p)
	{
		super();
		this.preference = p;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		this.preference.startSignOut();
		return true;
	}
}
