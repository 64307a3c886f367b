package com.welderel.utils.cache;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rasterizer;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shared state of a RasterizedDrawable: the wrapped drawable, laid out over the bounds, and the
 * channel count it was made with.
 */
final class RasterizedDrawableState extends Drawable.ConstantState {

	final Drawable drawable;
	final int channels;
	int changingConfigurations;
	boolean dirty;
	private final Rect bounds = new Rect();

	RasterizedDrawableState(Drawable wrapped, RasterizedDrawable owner, Resources r, int channels) {
		drawable = wrapped;
		this.channels = channels;
		drawable.setCallback(owner);
	}

	RasterizedDrawableState(RasterizedDrawableState orig, RasterizedDrawable owner, Resources r, int channels) {
		this(orig.drawable.getConstantState().newDrawable(r), owner, r, channels);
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

	void update() {
		drawable.setBounds(bounds);
		dirty = false;
	}

	/**
	 * Rasterizers have no effect on current platforms, so the bitmap is drawn as it is.
	 */
	Rasterizer getRasterizer(Canvas canvas) {
		return null;
	}

	@Override
	public Drawable newDrawable() {
		return newDrawable(null);
	}

	@Override
	public Drawable newDrawable(Resources res) {
		return new RasterizedDrawable(drawable.getConstantState().newDrawable(res), res, channels);
	}

	@Override
	public int getChangingConfigurations() {
		return changingConfigurations;
	}
}
