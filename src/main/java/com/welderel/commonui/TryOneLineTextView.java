/*
 * Shrinks the text size while measuring so text fits within a target number of lines (at least 1),
 * stepping down by one dp in pixels until it fits or would go below a minimum size (at least 7px).
 * The size set through setTextSize is kept in originalTextSize, and every pass starts again from
 * it. If the text still overflows at the minimum size, maxLines is set to the target itself. Both
 * settings come from styled attributes read once in init.
 */
package com.welderel.commonui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.welderel.StyleIds;

public class TryOneLineTextView extends TextView {
	/**
	 * Requested text size in pixels; shrinking only changes the live size through
	 * super.setTextSize, so this value survives it.
	 */
	private float originalTextSize = 0;
	private int tryToAlignToMaxLines = 0;
	private int minTextSizePx = 0;

	public TryOneLineTextView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TryOneLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TryOneLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		originalTextSize = getTextSize();

		// Index 0 of the styleable array is the target line count (default 1) and index 1 the
		// minimum size in pixels (default 0); recycle runs in finally even if a read throws.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleIds.com_welderel_ui_TryOneLineTextView, defStyle, 0);
		try {
			tryToAlignToMaxLines = a.getInt(0, 1);
			minTextSizePx = a.getDimensionPixelOffset(1, 0);
		} finally {
			a.recycle();
		}
		// Clamps bad input: a target below 1 becomes 1, and a minimum below 7px, including the
		// default 0, becomes 7px.
		if (tryToAlignToMaxLines < 1)
			tryToAlignToMaxLines = 1;

		if (minTextSizePx < 7) {// minimum 7px
			minTextSizePx = 7;
		}
	}

	public int getTryToAlignToMaxLines() {
		return tryToAlignToMaxLines;
	}

	/**
	 * Values below 1 become 1; layout and redraw are requested only when the stored value actually
	 * changes.
	 */
	public void setTryToAlignToMaxLines(int v) {
		if (v < 1)
			v = 1;

		if (tryToAlignToMaxLines != v) {
			tryToAlignToMaxLines = v;
			requestLayout();
			invalidate();
		}
	}

	private boolean measuring = false;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (measuring) {
			// prevent recursive calls
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		try {
			int desiredLines = tryToAlignToMaxLines;
			measuring = true;

			// A size of 0 or less skips all fitting and measures normally.
			float desiredSize = originalTextSize;
			if (desiredSize > 0) {
				float minPx = minTextSizePx;
				Resources resources = getResources();
				// Step size for shrinking: 1dp converted to pixels, or 1 when resources are
				// missing.
				int pxr = resources == null ? 1 : getPixelDelta();// 1dp in pixels
				setMaxLines(desiredLines + 1);// one extra line to detect overflow
				if (getTextSize() != desiredSize) {
					super.setTextSize(TypedValue.COMPLEX_UNIT_PX, desiredSize);
				}

				super.onMeasure(widthMeasureSpec, heightMeasureSpec);

				int line = getLineCount();
				if (line > desiredLines) {
					float s = getTextSize();
					// Example: requested 40px with a 3px step tries 37, 34, 31 and so on, stopping
					// once the line count reaches the target or the size drops below minPx.
					if (!(s > desiredSize))
						s = s - pxr;
					else
						s = desiredSize;
					if (s >= minPx) { // minimum text size
						for (; (line > desiredLines) && (s >= minPx); s -= pxr) {
							super.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
							super.onMeasure(widthMeasureSpec,
									heightMeasureSpec);
							line = getLineCount();
						}
					}
				}
				if (line > desiredLines) {// still too long, re-apply desiredLines
					setMaxLines(desiredLines);
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}

			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}

		} finally {
			measuring = false;
		}
	}

	/**
	 * The truncated int can be 0 on low-density screens (e.g. 0.75px per dp), so it is raised to 1
	 * to make the shrink loop always advance.
	 */
	private int getPixelDelta() {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics());
		return px < 1 ? 1 : px;
	}

	private boolean settingTextSize = false;

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);

		// Records the size in pixels after unit conversion, so setTextSize(SP, 14) is stored as
		// whatever 14sp measures on this screen.
		if (!settingTextSize) {
			try {
				settingTextSize = true;
				this.originalTextSize = super.getTextSize();
			} finally {
				settingTextSize = false;
			}
		}
	}
}
