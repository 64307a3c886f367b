/*
 * Callbacks that report profile load results, token updates and successful posts to the caller.
 */
package com.welderel.facebook;

public interface AuthListener {
	public void onUserInfoLoaded();
	public void onUserInfoFailed();
	public void onFacebookTokenUpdated();
	public void onPostSucceeded();	

}
