/*
 * Applies each frame of a ValueAnimator's "mAlpha" value to the wrapped MarkerApi, so the animator
 * must animate a float value holder by that name.
 */
package com.welderel.ui.cards.card;

import android.animation.ValueAnimator;

import com.welderel.gms.maps.MarkerApi;

final class MapAlphaAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final MarkerApi map;
	MapAlphaAnimationListener(MarkerApi map) {
		this.map = map;
	}

	public void onAnimationUpdate(android.animation.ValueAnimator animation) {
		final Float alpha = (Float)animation.getAnimatedValue("mAlpha");
		map.setAlpha(alpha.floatValue());
	}
}
