/*
 * Squeezes text horizontally while measuring, so text that wraps onto more than one line is
 * compressed in steps of 0.1 until it fits on one line or the scale would drop below 0.3.
 * setTextScaleX stores the requested scale in scaleX, and each measure pass first restores that
 * scale, so an earlier squeeze is undone when more width becomes available.
 */
package com.welderel.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
	/**
	 * The scale last requested through setTextScaleX; onMeasure always starts from it rather than
	 * from a previously shrunk value.
	 */
	private float scaleX = 1.0f;
	private boolean measuring = false;

	public AutoResizeTextView(Context context) {
		super(context);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (measuring) {
			// prevent recursive calls
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		try {
			measuring = true;

			float scale = scaleX;
			if ((scale > 0) && (getTextScaleX() != scale)) {
                super.setTextScaleX(scale);
			}

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			int line = getLineCount();
			if (line > 1) {
				float s = getTextScaleX();
				// After the restore above, the first try is 0.1 below the requested scale, e.g.
				// 1.0 gives 0.9, 0.8 and so on; a requested scale of 0 or less makes s fall below
				// 0.3, so no shrinking is attempted.
				if (!(s > scale))
					s = s - 0.1f;
				else
					s = scale;
				if (s >= 0.3f) { // minimum scale = 0.3
					for (; (line > 1) && (s >= 0.3f); s -= 0.1f) {
						super.setTextScaleX(s);
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        line = getLineCount();
					}
				}
			}
		} finally {
			// Cleared in finally so an exception from measuring cannot leave every later pass on
			// the plain recursive path.
			measuring = false;
		}
	}

	@Override
	public void setTextScaleX(float size) {
		scaleX = size; // remember the desired scale
		super.setTextScaleX(size);
	}
}
