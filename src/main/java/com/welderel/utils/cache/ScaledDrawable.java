/*
 * Wraps another Drawable and draws it clipped to its own bounds, shifted by offsets held in a
 * ScaledDrawableState. The state gets every bounds change, is refreshed in draw when marked dirty,
 * and supplies the intrinsic size. Level, state, alpha, color filter, visibility and padding go to
 * the wrapped drawable, and callback requests reaching this drawable are passed on as its own.
 */
package com.welderel.utils.cache;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

public class ScaledDrawable extends Drawable implements Drawable.Callback {
	
	private ScaledDrawableState state;

	ScaledDrawable () {
		this((ScaledDrawableState)null, null);
	}
	
	public ScaledDrawable(Drawable wrapped, Resources r) {
		state = new ScaledDrawableState(wrapped, this, r);
	}
	
	private ScaledDrawable(ScaledDrawableState state, Resources r) {
		this.state = new ScaledDrawableState(state, this, r);
	}
	
	/**
	 * Uses the same rounding as RasterizedDrawable.scale: scale(10, 3, 2) gives 7, and an oldScale
	 * of 0 leaves the value unchanged.
	 */
	public static int scale(int value, int oldScale, int newScale) {
		return RasterizedDrawable.scale(value, oldScale, newScale);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (bounds.isEmpty()) return;
		// Save before clipping and translating so that restoreToCount undoes both.
		int count = canvas.save();
		canvas.clipRect(bounds);
		if (this.state.dirty) {
			this.state.update();
		}
		// Translating by the negated offsets moves the wrapped content so that its point (offsetX,
		// offsetY) lands at the canvas origin; offsets of 20 and 10 shift it 20 left and 10 up.
		canvas.translate(-this.state.offsetX, -this.state.offsetY);
		this.state.drawable.draw(canvas);
		canvas.restoreToCount(count);
	}

	@Override
	public int getChangingConfigurations () {
		// Combines this drawable's own mask, the mask stored in the state and the wrapped
		// drawable's current mask.
		return super.getChangingConfigurations() |
				this.state.changingConfigurations |
				this.state.drawable.getChangingConfigurations();
	}

	@Override
	public ConstantState getConstantState() {
		// Stores the combined mask in the state before handing the state out; returns null when
		// the state cannot be shared.
		if (this.state.canConstantState()) {
			this.state.changingConfigurations = this.getChangingConfigurations();
			return this.state;
		}
		return null;
	}

	@Override
	public int getIntrinsicHeight() {
		return this.state.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return this.state.getWidth();
	}
	
	@Override
	public int getOpacity() {
		return this.state.drawable.getOpacity();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return this.state.drawable.getPadding(padding);
	}

	@Override
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) {
		// Cannot be built from XML; it has to be constructed in code around an existing drawable.
		throw new UnsupportedOperationException();
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		this.invalidateSelf();
	}

	
	@Override
	public boolean isStateful () {
		return this.state.drawable.isStateful();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		this.state.updateBounds(bounds);
	}
	
	/**
	 * Always reports a change and redraws, whatever the wrapped drawable returns.
	 */
	@Override
	protected boolean onLevelChange (int level) {
		this.state.drawable.setLevel(level);
		this.invalidateSelf();
		return true;
	}

	@Override
	protected boolean onStateChange (int[] state) {
		return this.state.drawable.setState(state);
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		this.scheduleSelf(what, when);
	}

	@Override
	public void setAlpha(int alpha) {
		this.state.drawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
			this.state.drawable.setColorFilter(cf);
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		this.state.drawable.setVisible(visible, restart);
		// The result reflects only this drawable's own visibility change, not the wrapped one's.
		return super.setVisible(visible, restart);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		this.unscheduleSelf(what);
	}

}
