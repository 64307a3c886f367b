package com.welderel.facebook.utils;

import android.content.Context;
import android.os.Looper;

import com.facebook.android.Facebook;
import com.galletix.utils.AppConstants;
import com.welderel.AppSettings;
import com.welderel.DivisionRetryPrefs;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Extends the Facebook access token at most every 12 hours and queues the new token for the server.
 */
public final class FacebookTokenManager {

	/**
	 * Singleton instance, created once with double-checked locking.
	 */
	private static volatile FacebookTokenManager instance;
	
	/**
	 * Guards {@link #facebookRef}, {@link #serviceListener} and {@link #tokenStore}.
	 */
	final Object lock;
	
	/**
	 * Holds the application context given by getInstance; requireContext throws once it is gone.
	 */
	private WeakReference<Context> contextRef;
	
	/**
	 * Facebook instance of the refresh in progress, if any. Access under {@link #lock}.
	 */
	volatile WeakReference<Facebook> facebookRef;
	
	/**
	 * Listener of the refresh in progress, if any. Access under {@link #lock}.
	 */
	volatile Facebook.ServiceListener serviceListener;
	
	private volatile DivisionRetryPrefs tokenStore;
	
	private FacebookTokenManager (Context context) {
		lock = new Object();
		
		contextRef = new WeakReference<Context>(context);
	}
	
	/**
	 * The first call fixes the context, and later arguments are ignored. It throws if there is no
	 * application context.
	 */
	public static FacebookTokenManager getInstance (Context context) {
		FacebookTokenManager tokenManager = instance;
		if (tokenManager == null) {
			context = context.getApplicationContext();
			if (context == null) {
				throw new IllegalStateException("Application context is null");
			}
			
			synchronized (FacebookTokenManager.class) {
				tokenManager = instance;
				if (tokenManager == null) {
					tokenManager = new FacebookTokenManager (context);
					instance = tokenManager;
				}
			}
		}
		return tokenManager;
	}
	
	/**
	 * @return the context, or null if it has been collected
	 */
	private final Context peekContext () {
		WeakReference<Context> contextRef = this.contextRef;
		return contextRef == null ? null : contextRef.get();
	}
	
	/**
	 * @return context, never null
	 * @throws IllegalStateException if no context can be acquired 
	 */
	final Context requireContext () {
		Context context = peekContext();
		if (context != null) {
			return context;
		}
		throw new IllegalStateException ("no context");
	}
	
	/**
	 * At most one attempt per 12 hours, 12 * 3600 * 1000 = 43,200,000 ms. The abs() makes a clock
	 * set back 13 hours count as 13 hours elapsed, while one set back 1 hour still skips.
	 */
	private void refreshToken (Context context) {
		
		DivisionRetryPrefs divisionRetryPrefs = getTokenStore();
		long lastRefresh = divisionRetryPrefs.getFacebookTokenRefresh();
		long lastRefreshInterval = 12 * 3600 * 1000;
		
		final long now = System.currentTimeMillis();
		final long sinceLastRefresh = Math.abs(now - lastRefresh);
		
		if (sinceLastRefresh < lastRefreshInterval) {
			return;
		}
		
		// A null argument falls back to the context held since getInstance.
		if (context == null) {
			context = requireContext();
		}
		
		AppSettings appSettings = AppSettings.getInstance (context);
		
		String token = appSettings.getSocialSecurityToken();
		
		boolean debugOn;
		
		// Skips when there is no social token or services are stopped.
		if (!StringUtils.isNotEmpty(token) || appSettings.hasStopServicesFlag()) {
			return;
		}
		
		long expires = appSettings.getSocialTokenExpirationMillis();
		long lastTokenRefresh = appSettings.getSocialLastTokenRefreshTimestamp();
		boolean facebookTokenExtended = false;
		
		Facebook facebook = null;
		FacebookTokenRefreshListener serviceListener = null;
		
		// A Facebook instance still referenced means a refresh is in flight, and this call then
		// leaves facebook null.
		synchronized (lock) {
			/**
			 * A Facebook instance that is still referenced belongs to a refresh in progress;
			 * a new one is created only when there is none.
			 */
			WeakReference<Facebook> facebookRef = this.facebookRef;
			if (facebookRef == null || facebookRef.get() == null) {
				facebook = new Facebook (AppConstants.FACEBOOK_APP_ID);
				this.facebookRef = new WeakReference<Facebook>(facebook);
			}
		}
		
		// Another refresh is running, so this call returns.
		if (facebook == null) {
			return;
		}
			
		boolean takeNoRefresh = true;
		
		try {	
			// Proceeds only when updateFacebookTokenRefresh(now) returns true.
			if (divisionRetryPrefs.updateFacebookTokenRefresh(now)) {
				facebook.setAccessToken(token);
				facebook.setAccessExpires (expires);
				facebook.setTokenFromCache (token, expires, lastTokenRefresh);
				
				if (facebook.shouldExtendAccessToken()) {
					debugOn = DebugLog.isDebugEnabled();
					
					FacebookTokenRefreshData refreshData = new FacebookTokenRefreshData(
					        token, 
					        expires, 
					        lastTokenRefresh);
					
					refreshData.setSocialSecurityToken (token);
					refreshData.setSocialUserId(appSettings.getSocialUserId());
					refreshData.setPrimaryUserIdentifier(appSettings.getPrimaryUserIdentifier());
					
					// Published under lock so that releaseListener can tell whether its callback
					// is still the current one.
					serviceListener = new FacebookTokenRefreshListener (this, refreshData);
					
					synchronized (lock) {
						this.serviceListener = serviceListener;
					}
					
					if (debugOn) {
						DebugLog.logDebug("com.galletix", "About to extend Facebook access token");
					}
					facebookTokenExtended = facebook.extendAccessToken (context, serviceListener);
					
					if (debugOn) {
						if (facebookTokenExtended) {
							DebugLog.logDebug("com.galletix", "Extending Facebook access token...");
						}
						else {
							DebugLog.logDebug("com.galletix", "Not extending Facebook access token (Facebook.extendAccessToken() returned with 'false')");
						}
					}
					
					// A pending extension keeps the listener and Facebook instance until the
					// listener releases them.
					takeNoRefresh = !facebookTokenExtended;
				}
			}
		}
		finally {
			/**
			 * Without a pending extension, release the listener and the Facebook instance of this attempt.
			 */
			if (takeNoRefresh) {
				// Clears only what this call installed, so a newer attempt's state survives.
				synchronized (lock) {
					if (this.serviceListener == serviceListener) {
						this.serviceListener = null;
					}

					WeakReference<Facebook> facebookRef = this.facebookRef;
					if (facebookRef != null) {
						Facebook resolvedFacebook = facebookRef.get();
						if (resolvedFacebook == facebook) {
							facebookRef.clear();
							this.facebookRef = null;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Looked up lazily; a race may fetch it twice, and the last write is kept.
	 */
	private DivisionRetryPrefs getTokenStore () {
		DivisionRetryPrefs divisionRetryPrefs = tokenStore;
		if (divisionRetryPrefs == null) {
			divisionRetryPrefs = DivisionRetryPrefs.getInstance(requireContext());
			synchronized (lock) {
				tokenStore = divisionRetryPrefs;
			}			
		}
		return divisionRetryPrefs;
	}
	
	public void refresh () {
		refreshOnMainThread(null);
	}
	
	/**
	 * Refreshes the token only when called on the main thread; failures are logged, not thrown.
	 */
	public void refreshOnMainThread (Context context) {
		// Calls made off the main thread return without refreshing, and exceptions are only
		// logged.
		try {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				refreshToken (context);
			}
		}
		catch (Exception failure) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebugThrowable("com.galletix", "Failed to refresh Facebook token", failure);
			}
		}
	}
}
