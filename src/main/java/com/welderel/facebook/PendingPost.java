/*
 * Holds a message and link waiting for publish permission, so FacebookAuth can resend them after
 * the token update.
 */
package com.welderel.facebook;

class PendingPost {
	
	final FacebookAuth owner;
	
	public PendingPost(FacebookAuth owner, String message, String link) {
		this.owner = owner;
		this.message = message;
		this.link = link;
	}
	
	private String message, link;

	public String getMessage() {
		return message;
	}

	public String getLink() {
		return link;
	}
	
	
}
