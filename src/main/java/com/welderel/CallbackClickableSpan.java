package com.welderel;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that reports clicks to its callback together with the span index and URL. The URL is null when the replaced span was not
 * a URL span.
 */
public class CallbackClickableSpan extends ClickableSpan {
	private final int index;
	private final String url;
	private SpanClickListener callback;
	
	public CallbackClickableSpan(int index, String url, SpanClickListener clickCallback) {
		this.index = index;
		this.url = url;
		this.callback = clickCallback;
	}

	/**
	 * A null callback makes clicks a no-op. The index and url are fixed at construction.
	 */
	@Override
	public void onClick(View widget) {
		if(null != callback) {
			callback.onSpanClick(widget, this.index, url);
		}
	}
}
