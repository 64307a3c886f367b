/*
 * Works as the end listener of an animation on the trip-cities title. The stored text goes in only
 * after that animation finishes, and the follow-up animator is started at once and lasts 100 ms.
 */
package com.welderel.ui.fragments.weather;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Replaces the title text when the animation ends, then targets the title's alpha at 1.0.
 */
class TextFadeListener
 extends AnimatorListenerAdapter
{
	TextFadeListener(WeatherForecastTripCitiesChildFragment fragment, String newText)
	{
		this.fragment = fragment;
		text = newText;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		super.onAnimationEnd(animation);
		fragment.titleView.setText(text);
		// With a single target value, the animator starts from the title's current alpha.
		ObjectAnimator.ofFloat(fragment.titleView, "alpha", new float[] {
			1.0F
		}).setDuration(100L).start();
	}

	final WeatherForecastTripCitiesChildFragment fragment;
	final String text;
}
