package com.welderel.ui.fragments.weather;

import android.support.v7.app.ActionBar;

/**
 * When b is called, removes the search view and brings the action bar title back, undoing
 * showSearchBar.
 */
final class HideCustomViewListener
 extends com.a.a.c
{

	@Override
	public void b(com.a.a.a_2 animation)
	{
		super.b(animation);
		actionBar.setCustomView(null);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	final ActionBar actionBar;

	HideCustomViewListener(ActionBar actionBar)
	{
		this.actionBar = actionBar;
	}
}
