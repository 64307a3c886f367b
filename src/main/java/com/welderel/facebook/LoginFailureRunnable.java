/*
 * Runs on the UI thread when the session has closed: it reports failure to the listener, then
 * starts a new login.
 */
package com.welderel.facebook;

class LoginFailureRunnable implements Runnable{

	final PermissionCheckCallback callback;
	
	LoginFailureRunnable(PermissionCheckCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.owner.listener.onUserInfoFailed();
		callback.owner.login();
	}

}
