package com.galletix.reporting;

import android.content.Intent;

/**
 * Marks an intent with where the user came from (source) and the campaign that brought them.
 */
public final class ReferrerIntentHelper {

	public static final String EXTRA_REFERRER_SOURCE = "EXTRA_REFERRER_SOURCE";
	public static final String EXTRA_REFERRER_CAMPAIGN = "EXTRA_REFERRER_CAMPAIGN";

	public static void putReferrerExtras(Intent intent, String source, String campaign) {
		intent.putExtra(EXTRA_REFERRER_SOURCE, source);
		intent.putExtra(EXTRA_REFERRER_CAMPAIGN, campaign);
	}

	private ReferrerIntentHelper() {
	}
}
