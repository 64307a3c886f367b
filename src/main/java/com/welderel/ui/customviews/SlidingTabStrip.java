/*
 * Draws, under the tab views it holds, a bottom border across the full width, a short divider at
 * the right edge of every tab except the last, and a selection indicator. The layout's page
 * listener feeds in the pager's position and scroll fraction through onViewPagerPageChanged. Each
 * setter calls invalidate, and onDraw reads the stored state to place and colour the indicator.
 */
package com.welderel.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs of a SlidingTabLayout. It draws a thin bottom border, thin dividers between the
 * tabs and a thick indicator under the selected tab, which follows the pager while it scrolls.
 */
public class SlidingTabStrip extends LinearLayout {

	/**
	 * One Paint is reused for every rectangle, and its colour is set again before each draw.
	 */
	private final Paint paint = new Paint();
	/**
	 * Pixels per dp: the border and the dividers are one dp thick and the indicator is three dp
	 * tall.
	 */
	private final float density;
	private int bottomBorderColor = 0x1A000000;
	private int[] indicatorColors = {0xFF33B5E5};
	private int[] dividerColors = {0x20000000};
	private TabColorizer customTabColorizer;

	private int selectedPosition;
	private float selectionOffset;

	SlidingTabStrip(Context context) {
		super(context);
		// LinearLayout skips onDraw by default, so drawing has to be switched on here.
		setWillNotDraw(false);
		density = getResources().getDisplayMetrics().density;
	}

	void setCustomTabColorizer(TabColorizer customTabColorizer) {
		this.customTabColorizer = customTabColorizer;
		invalidate();
	}

	public void setSelectedIndicatorColors(int... colors) {
		// Clearing the colorizer lets this plain colour list take effect in indicatorColor.
		customTabColorizer = null;
		indicatorColors = colors;
		invalidate();
	}

	void setDividerColors(int... colors) {
		dividerColors = colors;
		invalidate();
	}

	public void setDefaultBottomBorderColor(int color) {
		bottomBorderColor = color;
		invalidate();
	}

	void onViewPagerPageChanged(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	private int indicatorColor(int position) {
		// Without a colorizer the colours repeat over the tabs: with two colours, tab 3 takes
		// index 3 % 2 = 1.
		return customTabColorizer != null ? customTabColorizer.getIndicatorColor(position) : indicatorColors[position % indicatorColors.length];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();

		if (childCount > 0) {
			// Clamped so that a stored position past the last tab still picks a real child.
			View selected = getChildAt(Math.min(selectedPosition, childCount - 1));
			int left = selected.getLeft();
			int right = selected.getRight();
			int color = indicatorColor(selectedPosition);
			// While scrolling, the indicator moves and blends towards the next tab.
			if (selectionOffset > 0f && selectedPosition < childCount - 1) {
				View next = getChildAt(selectedPosition + 1);
				// Edges are interpolated linearly: at offset 0.25, with this left edge at 100 and
				// the next tab's at 200, left becomes 125.
				left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
				right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
				color = blend(indicatorColor(selectedPosition + 1), color, selectionOffset);
			}
			paint.setColor(color);
			// The indicator is three dp tall and sits flush with the bottom edge.
			canvas.drawRect(left, height - 3 * density, right, height, paint);

			for (int i = 0; i < childCount - 1; i++) {
				View child = getChildAt(i);
				paint.setColor(dividerColors[i % dividerColors.length]);
				// Each divider starts at the tab's right edge, is one dp wide and spans the middle
				// half of the height.
				canvas.drawRect(child.getRight(), height / 4, child.getRight() + density, height * 3 / 4, paint);
			}
		}

		// Drawn last, so the border covers the bottom dp of the indicator.
		paint.setColor(bottomBorderColor);
		canvas.drawRect(0, height - density, getWidth(), height, paint);
	}

	/**
	 * ratio weights color1 and the rest goes to color2. Input alpha is ignored and the result is
	 * always opaque: red channels of 255 and 0 at ratio 0.5 give 127.
	 */
	private static int blend(int color1, int color2, float ratio) {
		final float inverse = 1f - ratio;
		int r = (int) (((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverse);
		int g = (int) (((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverse);
		int b = (int) ((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverse);
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}
}
