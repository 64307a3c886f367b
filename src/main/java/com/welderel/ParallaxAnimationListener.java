/*
 * Animation listener holding a ParallaxView; it reacts only to the animation start and leaves
 * every other callback to AnimatorListenerAdapter's empty defaults.
 */
package com.welderel;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ParallaxAnimationListener extends AnimatorListenerAdapter
{
	final ParallaxView parallaxView;

	ParallaxAnimationListener(final ParallaxView _parallaxView)
	{
		parallaxView = _parallaxView;
	}
	
	@Override
	public void onAnimationStart(Animator animation)
	{
		// Makes the parallax image visible when the animation starts.
		parallaxView.parallaxImage.setVisibility(View.VISIBLE);
	}
}
