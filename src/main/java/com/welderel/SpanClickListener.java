/*
 * Receives clicks on replaced spans along with the span index and the span's URL, which may be
 * null.
 */
package com.welderel;

import android.view.View;

public interface SpanClickListener {
	void onSpanClick(View widget, int spanId, String spanUrl);	
}
