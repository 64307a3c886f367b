/*
 * Binds one contact to the activity's showProfile call, so that call can be handed over as a
 * Runnable and run later.
 */
package com.welderel;

import com.welderel.linkedin.LinkedInContact;

class LinkedInProfileRunnable implements Runnable {
	LinkedInProfileRunnable(final LinkedInProfileActivity activity, final LinkedInContact contact) {
	  this.activity = activity;
	  this.contact = contact;
  }

	public void run() {
		activity.showProfile(contact);
	}

	final LinkedInProfileActivity activity;
	final LinkedInContact contact;
}
