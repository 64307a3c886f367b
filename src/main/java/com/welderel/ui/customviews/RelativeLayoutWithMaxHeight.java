/*
 * RelativeLayout that caps its measured height at a configurable maximum, read from an XML
 * dimension attribute or set with setCustomMaxHeight. A value of zero or less leaves measuring
 * unchanged.
 */
package com.welderel.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.RelativeLayout;

import com.welderel.StyleIds;

/**
 * Allows setting maximum height for layout
 */
public class RelativeLayoutWithMaxHeight extends RelativeLayout
{
	@ViewDebug.ExportedProperty(category = "layout")
	private int maxHeight = 0;


	public RelativeLayoutWithMaxHeight(final Context context) {
		super(context);
		readAttributes(context, null, 0, 0);
	}

	public RelativeLayoutWithMaxHeight(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0, 0);
	}

	public RelativeLayoutWithMaxHeight(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle, 0);
	}

	private void readAttributes(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		// Without an AttributeSet the maximum stays 0, so the cap is off until setCustomMaxHeight
		// is called.
		if(attrs != null) {
			final TypedArray styleAttributes = context.obtainStyledAttributes(attrs, StyleIds.com_welderel_ui_RelativeLayoutWithMaxHeight,
					defStyle, defStyleRes);
			try {
				maxHeight = styleAttributes.getDimensionPixelOffset(0, 0);
			} finally {
				styleAttributes.recycle();
			}
		}
	}

	public int getCustomMaxHeight() {
		return maxHeight;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
		if(maxHeight > 0) {
			int currentHeight = MeasureSpec.getSize(heightMeasureSpec);
			// The local copy is raised to the suggested minimum height so the cap never goes below
			// it, while the stored field stays unchanged.
			int maxHeight = this.maxHeight;
			if(maxHeight < getSuggestedMinimumHeight())
				maxHeight = getSuggestedMinimumHeight();

			// Tightens the spec only when the parent offers more than the cap, and switches the
			// mode to AT_MOST. Example: max 300 with parent EXACTLY 500 gives AT_MOST 300; a
			// parent size of 200 passes through unchanged.
			if(currentHeight > maxHeight)
			{
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * A layout pass and redraw are requested only when the value actually changes.
	 */
	public void setCustomMaxHeight(final int height) {
		if(maxHeight != height) {
			maxHeight = height;
			requestLayout();
			invalidate();
		}
	}
}
