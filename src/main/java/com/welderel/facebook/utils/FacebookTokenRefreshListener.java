/*
 * Receives the outcome of a Facebook token extension started by FacebookTokenManager. Every
 * callback first tries to clear the manager's listener and Facebook reference under the manager's
 * lock, which lets the manager create a fresh Facebook instance on its next refresh. Only
 * onComplete can queue a token. It does so only if the manager held no listener or this one, and
 * only when the new token or expiry differs from the stored data.
 */
package com.welderel.facebook.utils;

import android.os.Bundle;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.welderel.tasks.TasksService;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.util.Date;

/**
 * Called back by Facebook API upon extending access token results, either successfully or not
 *
 */
final class FacebookTokenRefreshListener implements Facebook.ServiceListener {

	final FacebookTokenManager manager;
	private final FacebookTokenRefreshData refreshData;
	
	public FacebookTokenRefreshListener (FacebookTokenManager facebookManager, FacebookTokenRefreshData refreshData) {
		this.manager = facebookManager;
		this.refreshData = refreshData;
	}
	
	private void handleRefreshResult (Bundle values) {
		boolean debugOn = DebugLog.isDebugEnabled();
		
		if (debugOn) {
			DebugLog.logDebug("com.galletix", "Facebook token refresh onComplete()");
		}
		
		FacebookTokenRefreshData refreshData = this.refreshData;
		// A missing bundle or missing data ends handling without queuing anything.
		if (refreshData == null || values == null) {
			return;
		}
		
		final String accessToken = values.getString("access_token");
		if (!StringUtils.isNotEmpty(accessToken)) {
			if (debugOn) {
				DebugLog.logDebug("com.galletix", "No Facebook token data, aborting refresh");
			}
			return;
		}
		
		final long expire = values.getLong("expires_in");
		// Only a match in both the expiry and the token skips the queue; a change in either one
		// updates the shared data and sends it to TasksService.
		if (expire == refreshData.getExpireTime() && 
			StringUtils.equalsNullSafe (accessToken, refreshData.getAccessToken())) {
			if (debugOn) {
				DebugLog.logDebugFormat("com.galletix", "Same Facebook token data, no need to refresh, token expiration: %s", new Date(expire));
			}
		}
		else {
			refreshData.setAccessToken(accessToken);
			refreshData.setExpireTime(expire);
			
			// Queue the new token for the server through the task service
			TasksService.requestFacebookTokenRefresh(manager.requireContext(), refreshData);
			
			if (debugOn) {
				DebugLog.logDebugFormat("com.galletix", "Queuing Facebook token refresh to WeldeRel server, new token expiration: %s", new Date(expire));
			}
		}
	}
	
	private boolean releaseListener () {
		
		// If a different listener is stored, another refresh owns the manager's state, so this one
		// leaves it untouched and reports false.
		synchronized (manager.lock) {
			boolean success;
			if (manager.serviceListener == null || manager.serviceListener == this) {
				manager.serviceListener = null;
				manager.facebookRef = null;
				success = true;
			}
			else {
				success = false;
			}
			return success;
		}
	}
	
	@Override
	public void onComplete (Bundle values) {
		try {
			
			// A false release skips the result, so only the listener the manager still holds, or
			// none, can queue a token.
			if (releaseListener()) {
				handleRefreshResult(values);
			}
		}
		catch (Exception failure) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebugThrowable("com.galletix", "Failed to handle onComplete()", failure);
			}
		}
	}

	@Override
	public void onError (Error error) {
		
		// The release result is ignored here because nothing is queued on error.
		releaseListener ();
		
		if (DebugLog.isInfoEnabled()) {
			DebugLog.logInfoThrowable("com.galletix", "Error on token refresh", error);
		}
	}

	@Override
	public void onFacebookError (FacebookError error) {
		
		releaseListener ();
		
		if (DebugLog.isInfoEnabled()) {
			
			if (error == null) {
				DebugLog.logInfo("com.galletix", "Facebook error on token refresh");
			}
			else {
				DebugLog.logInfoThrowable (
						"com.galletix", 
						"Facebook error on token refresh, code: " + error.getErrorCode() + ", type: " + error.getErrorType(), 
						error);
			}
		}
	}
}
