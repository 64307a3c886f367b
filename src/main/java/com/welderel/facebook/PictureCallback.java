/*
 * Handles a /me request made only to learn the user id, then loads that user's profile picture
 * into the given view.
 */
package com.welderel.facebook;

import android.widget.ImageView;

import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.welderel.share.ImageLoadTask;

class PictureCallback implements GraphUserCallback {

	final FacebookAuth owner;
	final Session session;
	final ImageView imageView;
	
	PictureCallback(FacebookAuth owner, Session session, ImageView imageView) {
		this.owner = owner;
		this.session = session;
		this.imageView = imageView;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		owner.personalInfoLoading = false;
		if (session == Session.getActiveSession()) {
			if (user != null) {
				// A missing id keeps any id already stored; if none is stored, the URL contains
				// the text "null" in place of an id.
				if (user.getId() != null) {
					owner.userId = user.getId();
				}
				String picUrl = String.format("https://graph.facebook.com/%s/picture", owner.userId);
				new ImageLoadTask(owner, imageView).execute(picUrl);
			}
		}

	}

}
