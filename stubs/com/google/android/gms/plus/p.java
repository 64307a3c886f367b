package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google Play services' PlusShare.Builder (shrunk name p): builds a plain send
 * intent with the type, text and link given.
 */
public final class p {
	private final Intent intent = new Intent(Intent.ACTION_SEND);
	private CharSequence text;
	private Uri contentUrl;

	public p(Context context) {
	}

	/** setType */
	public p a(String type) {
		intent.setType(type);
		return this;
	}

	/** setText */
	public p a(CharSequence text) {
		this.text = text;
		return this;
	}

	/** setContentUrl */
	public p a(Uri contentUrl) {
		this.contentUrl = contentUrl;
		return this;
	}

	/** getIntent */
	public Intent a() {
		String body = text == null ? "" : text.toString();
		if (contentUrl != null) {
			body = body.length() == 0 ? contentUrl.toString() : body + " " + contentUrl;
		}
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return intent;
	}
}
