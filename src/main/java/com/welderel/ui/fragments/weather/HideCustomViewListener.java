package com.welderel.ui.fragments.weather;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import android.support.v7.app.ActionBar;

/**
 * When the animation ends, removes the search view and brings the action bar title back, undoing
 * showSearchBar.
 */
final class HideCustomViewListener
 extends AnimatorListenerAdapter
{

	@Override
	public void onAnimationEnd(Animator animation)
	{
		super.onAnimationEnd(animation);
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
