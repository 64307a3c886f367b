package com.welderel.utils;

import android.content.Context;
import android.net.Uri;

public interface EmailProvider {
	/**
	 * Extract Name and Email from a Contact selected by the user upon
	 * selecting it.
	 */
	public Pair<String, String> getNameAndEmail(Context context, Uri contact);
}
