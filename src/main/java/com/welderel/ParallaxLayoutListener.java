/*
 * One-shot global layout listener on the parallax image that starts a ParallaxLayoutTask with its
 * state once layout has happened.
 */
package com.welderel;

import android.view.ViewTreeObserver;

import com.welderel.utils.IntentUtils;

class ParallaxLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final ParallaxView parallaxView;
	final ParallaxState state;
	
	ParallaxLayoutListener(final ParallaxView _parallaxView, final ParallaxState _state)
	{
		parallaxView = _parallaxView;

        state = _state;
	}
	
	@Override
	public void onGlobalLayout()
	{
		// Removed first, so later layout passes cannot start the task again; without a scroll view
		// nothing more happens.
		IntentUtils.removeLayoutListener(parallaxView.parallaxImage, this);
		if (parallaxView.getScrollView()!=null)
		{
			new ParallaxLayoutTask(parallaxView).execute(state);
		}
	}
}
