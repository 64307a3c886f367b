/*
 * Wraps another Drawable and draws it clipped to its own bounds, forwarding level, state, alpha,
 * color filter, visibility and padding to it. Size and shared data live in a
 * RasterizedDrawableState, which gets every bounds change and is refreshed in draw when marked
 * dirty. When the wrapped drawable is a BitmapDrawable, its Paint is given the state's rasterizer
 * for the current canvas before each draw. Callback requests reaching this drawable are passed on
 * as its own invalidate and schedule calls.
 */
package com.welderel.utils.cache;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

public class RasterizedDrawable extends Drawable implements Drawable.Callback {
	
	private RasterizedDrawableState state;
	
	/**
	 * Package-level constructor with no source state and 3 channels.
	 */
	RasterizedDrawable () {
		this((RasterizedDrawableState)null, null, 3);
	}
	
	public RasterizedDrawable (Drawable wrapped, Resources r, int channels) {
		state = new RasterizedDrawableState(wrapped, this, r, channels);
	}
	
	private RasterizedDrawable (RasterizedDrawableState state, Resources r, int channels) {
		this.state = new RasterizedDrawableState(state, this, r, channels);
	}
	
	/**
	 * Rescales value by newScale/oldScale, rounding half up in integer division. An oldScale of 0
	 * or an unchanged scale returns value as it is, which also avoids dividing by zero. Example:
	 * scale(10, 3, 2) is (20 + 1) / 3 = 7.
	 */
	public static int scale(int value, int oldScale, int newScale) {
		
		if (oldScale == 0 || oldScale == newScale) return value;
		return (value * newScale + (oldScale >> 1)) / oldScale;
	}

	@Override
	public void draw(Canvas canvas) {
		
		Rect bounds = getBounds();
		
		if (bounds.isEmpty()) return;

		// Saving first lets restoreToCount undo the clip and any canvas changes made by the
		// wrapped drawable.
		int count = canvas.save();
		canvas.clipRect(bounds);
		
		// Pending state changes are applied just before drawing.
		if (this.state.dirty) {
			this.state.update();
		}
		
		Drawable wrapped = this.state.drawable;
		
		if (wrapped instanceof BitmapDrawable) {
			
			Paint p = ((BitmapDrawable) wrapped).getPaint();
			
			if (p != null) {
				// The rasterizer is set on the BitmapDrawable's own Paint, so it is chosen again
				// for each canvas that is drawn to.
				p.setRasterizer(this.state.getRasterizer(canvas));
			}
		}
		
		wrapped.draw(canvas);
		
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
		// Stores the combined configuration mask in the state before handing the state out;
		// returns null when the state reports it cannot be shared.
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
	protected void onBoundsChange (Rect bounds) {
		this.state.updateBounds(bounds);
	}
	
	/**
	 * Always reports a change and redraws, whatever the wrapped drawable returns for the new
	 * level.
	 */
	@Override
	protected boolean onLevelChange (int level) {
		this.state.drawable.setLevel(level);
		this.invalidateSelf();
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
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
		// The wrapped drawable gets the visibility first, but the result reflects only this
		// drawable's own visibility change.
		return super.setVisible(visible, restart);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		this.unscheduleSelf(what);
	}
}
