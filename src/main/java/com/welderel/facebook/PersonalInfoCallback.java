/*
 * Receives the /me reply started by login, copies the id, name and email into FacebookAuth, and
 * then reports success or failure to its listener.
 */
package com.welderel.facebook;

import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class PersonalInfoCallback implements GraphUserCallback {

	final FacebookAuth owner;
	final Session session;
	
	PersonalInfoCallback(FacebookAuth owner, Session session) {
		this.owner = owner;
		this.session = session;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		// Both flags clear on every reply, even a stale one, so a later login can fetch again.
		owner.personalInfoLoading = false;
		owner.loginRequested = false;
		// A reply for a session that is no longer active changes nothing beyond these flags.
		if (session == Session.getActiveSession()) {
			
			if (user != null) {

				owner.userId = user.getId();
				owner.userName = user.getName();
				// accounts without an e-mail address do not return this property
				Object email = user.getProperty("email");
				owner.userEmail = email != null ? email.toString() : null;
				owner.listener.onUserInfoLoaded();

			}
			else {
				owner.showErrorDialog();
				owner.listener.onUserInfoFailed();
			}
		}
	}

}
