/*
 * Animates a Rect by moving each edge linearly from start to end, and returns a new Rect on each
 * call.
 */
package com.welderel.ui.customviews;

import android.graphics.Rect;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * Interpolates each edge of a Rect.
 */
class ListRectEvaluator implements TypeEvaluator<Rect> {

	@Override
	public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
		return new Rect(interpolate(startValue.left, endValue.left, fraction),
				interpolate(startValue.top, endValue.top, fraction),
				interpolate(startValue.right, endValue.right, fraction),
				interpolate(startValue.bottom, endValue.bottom, fraction));
	}

	private static int interpolate(int start, int end, float fraction) {
		// The result is cut toward zero: start 10, end 20 and fraction 0.55 give 15.5, so 15.
		return (int) (start + fraction * (end - start));
	}
}
