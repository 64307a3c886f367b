/*
 * Holds the drawable that a ScaledDrawable wraps, the last bounds it was given and the offsets
 * that center it. updateBounds only stores the bounds and marks the state dirty. update then sizes
 * the wrapped drawable and recomputes the offsets, so offsetX and offsetY are current only after
 * update. newDrawable builds a fresh ScaledDrawable from the wrapped drawable's own constant
 * state.
 */
package com.welderel.utils.cache;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shared state of a ScaledDrawable: the wrapped drawable, scaled to cover the bounds with its
 * aspect kept, and the offsets that center it in them.
 */
final class ScaledDrawableState extends Drawable.ConstantState {

	final Drawable drawable;
	int changingConfigurations;
	boolean dirty;
	int offsetX;
	int offsetY;
	private final Rect bounds = new Rect();

	ScaledDrawableState(Drawable wrapped, ScaledDrawable owner, Resources r) {
		drawable = wrapped;
		// The owner becomes the wrapped drawable's callback, so redraw requests from it reach the
		// ScaledDrawable.
		drawable.setCallback(owner);
	}

	ScaledDrawableState(ScaledDrawableState orig, ScaledDrawable owner, Resources r) {
		// Copying needs the wrapped drawable to have a constant state; canConstantState reports
		// whether it does.
		this(orig.drawable.getConstantState().newDrawable(r), owner, r);
		changingConfigurations = orig.changingConfigurations;
	}

	boolean canConstantState() {
		return drawable.getConstantState() != null;
	}

	int getWidth() {
		return drawable.getIntrinsicWidth();
	}

	int getHeight() {
		return drawable.getIntrinsicHeight();
	}

	void updateBounds(Rect newBounds) {
		bounds.set(newBounds);
		dirty = true;
	}

	/**
	 * A drawable without an intrinsic size just fills the bounds.
	 */
	void update() {
		int w = bounds.width(), h = bounds.height();
		int iw = getWidth(), ih = getHeight();
		int sw = w, sh = h;
		if (iw > 0 && ih > 0) {
			// Takes the larger ratio so the scaled size covers the bounds in both directions. For
			// example, bounds 200x100 with a 100x100 drawable give scale max(2, 1) = 2, size
			// 200x200, offsetX 0 and offsetY (200 - 100) / 2 = 50.
			float scale = Math.max((float) w / iw, (float) h / ih);
			sw = Math.round(iw * scale);
			sh = Math.round(ih * scale);
		}
		// The drawable keeps the top-left corner of the bounds and may reach past the right and
		// bottom edges; the offsets tell how far to shift it to center.
		drawable.setBounds(bounds.left, bounds.top, bounds.left + sw, bounds.top + sh);
		// Integer division truncates, so an odd overflow such as 51 pixels gives an offset of 25.
		offsetX = (sw - w) / 2;
		offsetY = (sh - h) / 2;
		dirty = false;
	}

	@Override
	public Drawable newDrawable() {
		return newDrawable(null);
	}

	@Override
	public Drawable newDrawable(Resources res) {
		return new ScaledDrawable(drawable.getConstantState().newDrawable(res), res);
	}

	@Override
	public int getChangingConfigurations() {
		return changingConfigurations;
	}
}
