/*
 * Handles the /me/permissions reply. When publish permission is granted, it posts at once with the
 * session that ran the check. Otherwise, while that session is still open, it requests the
 * permission and stores the post for a retry; if the session has closed, it reports failure and
 * restarts login on the UI thread.
 */
package com.welderel.facebook;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

class PermissionCheckCallback implements Request.Callback {
	
	final FacebookAuth owner;
	final String message, link;
	final Session session;
	
	PermissionCheckCallback(FacebookAuth owner, String message, String link, Session session) {
		this.owner = owner;
		this.message = message;
		this.link = link;
		this.session = session;
	}

	@Override
	public void onCompleted(Response response) {
		
		boolean publishPermissionFound = owner.hasPublishPermission(response);

		if (publishPermissionFound) {
			// We can do the action right away.
			owner.postStatus(message, link, session);
		}
		else {
			if (session.isOpened()) {
				owner.requestPublishPermissions();
				owner.pendingPostRetry = true;
				// Storing after the request is enough, because the retry reads it only when the
				// later token update arrives.
				owner.pendingPost = new PendingPost(owner, message, link);
			}
			else {
				((Activity)owner.context).runOnUiThread(new LoginFailureRunnable(this));
			}
		}
		
	}

}
