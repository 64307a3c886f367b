/*
 * Reports the outcome of a feed post. An SDK error is shown as a short toast; success shows a
 * longer toast, records the share through postShare, notifies the listener and drops the pending
 * post.
 */
package com.welderel.facebook;

import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.welderel.R;

class PostStatusCallback implements Request.Callback {

	final FacebookAuth owner;
	final String message, link;
	
	PostStatusCallback(FacebookAuth owner, String message, String link) {
		this.owner = owner;
		this.message = message;
		this.link = link;
	}

	@Override
	public void onCompleted(Response response) {
		// A null response gives no feedback and leaves any pending post in place.
		if (response != null) {
			FacebookRequestError error = response.getError();
			if (error != null) {
				Toast.makeText(owner.context, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(owner.context, owner.context.getString(R.string.message_facebook_status_updated), Toast.LENGTH_LONG)
						.show();
				owner.postShare(message, link);
				if (owner.listener != null) {
					owner.listener.onPostSucceeded();
				}

				owner.pendingPost = null;

			}
		}
	}

}
