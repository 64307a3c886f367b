/*
 * Always hides the delegate content first. It then sets a contact list adapter only when the
 * result is non-null and has at least one contact; otherwise the current list adapter is left as
 * it is.
 */
package com.welderel;

import com.welderel.linkedin.LinkedInSearchResult;

import java.util.Arrays;

class SearchResultsRunnable implements Runnable {
	SearchResultsRunnable(final LinkedInSearchActivity activity, final LinkedInSearchResult result) {
		this.activity = activity;
		this.result = result;
	}

	public void run() {
		activity.hideDelegateContent();
		if (result != null && result.getContacts() != null
				&& result.getContacts().length > 0) {
			// Arrays.asList gives a fixed-size list backed by the result's array.
			activity.setListAdapter(new ContactListAdapter(activity, activity.getBaseContext(), Arrays.asList(result.getContacts())));
		}
	}

	final LinkedInSearchActivity activity;
	final LinkedInSearchResult result;
}
