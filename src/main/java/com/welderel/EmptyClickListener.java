/*
 * Click handler with an empty onClick, so a click on its view changes nothing.
 */
package com.welderel;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	EmptyClickListener(final LinkedInActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
	}

	final LinkedInActivity activity;
}
