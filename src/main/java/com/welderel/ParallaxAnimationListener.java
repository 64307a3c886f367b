package com.welderel;

import android.view.View;

import com.a.a.c;

class ParallaxAnimationListener extends c
{
	final ParallaxView parallaxView;

	ParallaxAnimationListener(final ParallaxView _parallaxView)
	{
		parallaxView = _parallaxView;
	}
	
	@Override
	public void a(com.a.a.a_2 animation)
	{
		// Makes the parallax image visible when a(...) is called.
		parallaxView.parallaxImage.setVisibility(View.VISIBLE);
	}
}
