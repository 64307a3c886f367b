package com.welderel.maps;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades the listener's view from transparent to opaque over 150 ms and makes it visible, but only
 * if the fragment is still visible when it runs; otherwise the view stays gone.
 */
class FadeInRunnable implements Runnable {
	final FadeInOnLayoutListener listener;
	
	FadeInRunnable(FadeInOnLayoutListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if (listener.activity.isVisible()) {
			Animation FadeInAnimation = new AlphaAnimation(0f, 1f);
			FadeInAnimation.setDuration(150);
			// fillAfter keeps the view at full opacity once the animation ends.
			FadeInAnimation.setFillAfter(true);
			listener.view.clearAnimation();
			listener.view.setAnimation(FadeInAnimation);
			listener.view.setVisibility(View.VISIBLE);
		}
	}
}
