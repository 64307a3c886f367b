package com.welderel.ui.fragments.weather;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the view VISIBLE when the animation ends. fadeInAndShow attaches it.
 */
final class ShowViewAnimListener
 extends AnimatorListenerAdapter
{

	@Override
	public void onAnimationEnd(Animator animation)
	{
		super.onAnimationEnd(animation);
		view.setVisibility(View.VISIBLE);
	}

	final View view;

	ShowViewAnimListener(View view)
	{
		this.view = view;
	}
}
