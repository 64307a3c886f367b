/*
 * Adapts the SDK session status callback to FacebookAuth, passing each state change and its
 * exception unchanged to onSessionStateChanged.
 */
package com.welderel.facebook;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusListener implements Session.StatusCallback {

	final FacebookAuth owner;
	
	SessionStatusListener(FacebookAuth owner) {
		this.owner = owner;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		owner.onSessionStateChanged(session, state, exception);
	}

}
