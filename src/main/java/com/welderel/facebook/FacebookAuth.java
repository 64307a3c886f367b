/*
 * Wraps the Facebook SDK session to log in with read permissions, load the user's id, name and
 * email, and post a status to the user's feed. Each session state change reaches
 * onSessionStateChanged through the status callback, and that method starts the profile request
 * after a requested login. The request callbacks write their results back into this object's
 * package-visible fields and notify the AuthListener. Posting first reads the granted permissions;
 * if publishing is missing, it asks for it, keeps the message as a pending post and resends it
 * once the session reports an updated token. The hosting activity must forward onActivityResult,
 * onResume, onPause and onDestroy so the lifecycle helper and the session stay in step.
 */
package com.welderel.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.money.RegistrationRequest;
import com.welderel.share.ImageLoadTask;
import com.welderel.share.SocialShareSupport;
import com.welderel.utils.DebugLog;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuth extends SocialShareSupport {
	/**
	 * Requested apart from the read permissions; requestPublishPermissions asks for exactly this
	 * list, and hasPublishPermission looks for the same permission name.
	 */
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	public static final List<String> READ_PERMISSIONS = Arrays.asList("email", "user_about_me", "user_friends",
			"user_birthday", "user_location", "user_hometown");

	private UiLifecycleHelper uiHelper;
	/**
	 * Routes every SDK session state change to onSessionStateChanged on this object.
	 */
	public Session.StatusCallback statusCallback = new SessionStatusListener(this);
	AuthListener listener;

	/**
	 * Filled by PersonalInfoCallback, with userId also set by PictureCallback; hasUserInfo tests
	 * the first two so a known user is not fetched again.
	 */
	String userId, userName, userEmail;
	/**
	 * Set just before asking for publish permission and cleared on the next token update, so the
	 * pending post is retried only once per request.
	 */
	private boolean publishPermissionRequested = false;
	/**
	 * True while a profile request may be outstanding; the request callbacks clear it.
	 */
	boolean personalInfoLoading = false;
	/**
	 * When set, the next token update starts a fresh profile fetch.
	 */
	private boolean tokenRefreshRequested = false;
	boolean pendingPostRetry = false;
	/**
	 * Set by login and cleared by PersonalInfoCallback or onDestroy, so an opened session alone
	 * does not trigger a profile load.
	 */
	boolean loginRequested = false;

	/**
	 * Message waiting for publish permission; it is cleared after a successful post or in
	 * onDestroy.
	 */
	PendingPost pendingPost;

	/**
	 * The context must be an Activity, because it is cast to one for the lifecycle helper,
	 * permission requests and login.
	 */
	public FacebookAuth(Context activity, AuthListener listener) {
		context = activity;
		uiHelper = new UiLifecycleHelper((Activity) context, statusCallback);
		this.listener = listener;

	}

	/**
	 * Resends with whatever session is active now, not the session that ran the permission check.
	 */
	private void retryPendingPost() {
		if (pendingPost != null) {
			postStatus(pendingPost.getMessage(), pendingPost.getLink(), Session.getActiveSession());
		}
	}

	private void fetchPersonalInfo() {
		DebugLog.logInfo("FB_SOCIAL_M", "getUpdatedPersonalInfo");

		personalInfoLoading = true;
		Session session = Session.getActiveSession();
		// Without an open session no request is sent.
		if (session != null && session.isOpened()) {
			Request request = Request.newMeRequest(session, new PersonalInfoCallback(this, session));
			Request.executeBatchAsync(request);
		}

	}

	private boolean hasUserInfo() {
		return userId != null || userName != null;
	}

	/**
	 * Requests /me only to learn the user id, so that PictureCallback can build the picture URL.
	 */
	public void loadMinimalInfoAndImage(ImageView imageView) {
		DebugLog.logInfo("FB_SOCIAL_M", "getMinimalPersonalInfoAndUpdateImage");

		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			Request request = Request.newMeRequest(session, new PictureCallback(this, session, imageView));
			Request.executeBatchAsync(request);
		}
	}

	void postStatus(String message, String link, Session session) {
		DebugLog.logInfo("FB_SOCIAL_M", "doPostStatus");

		// Null or empty messages are dropped with no callback and no listener event.
		if (message == null || message.isEmpty()) {
			return;
		}

		Bundle postParams = new Bundle();
		// The message is sent as the "name" field; the link goes only to the callback, which
		// passes it on to postShare.
		postParams.putString("name", message);
		AppConstants.addAppInfo(postParams, context, AppConstants.getAppId(context));

		Request.Callback callback = new PostStatusCallback(this, message, link);
		Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

		// The Graph POST to me/feed runs as an AsyncTask; PostStatusCallback handles the result.
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
	}

	/**
	 * Reads /me/permissions first; PermissionCheckCallback then either posts at once or requests
	 * publish permission and queues the post.
	 */
	public void verifyPublishPermissionsAndPost(String message, String link) {
		DebugLog.logInfo("FB_SOCIAL_M", "verifyPublishPermissionsAndPost");

		Session session = Session.getActiveSession();
		Request request = new Request(session, "/me/permissions", null, HttpMethod.GET, new PermissionCheckCallback(
				this, message, link, session));
		request.executeAsync();
	}

	public void publishStatus(String message, String link) {
		verifyPublishPermissionsAndPost(message, link);
	}

	/**
	 * Scans the "data" array for an entry whose status is "granted" and whose permission is
	 * "publish_actions". For example, a publish_actions entry with status "declined" yields false.
	 * A JSON error is printed and counts as not found.
	 */
	boolean hasPublishPermission(Response response) {
		Session session = Session.getActiveSession();
		boolean publishPermissionFound = false;
		if (response != null && session.isOpened()) {
			// We've fetched the permissions. See if publish permission is set.
			GraphObject object = response.getGraphObject();
			JSONArray data = object != null ? (JSONArray) object.getProperty("data") : null;
			if (data != null) {
				try {
					for (int i = 0; i < data.length(); i++) {
						JSONObject dict = (JSONObject) data.get(i);
						if (dict.getString("status").equals("granted")) {
							if (dict.getString("permission").equals("publish_actions")) {
								publishPermissionFound = true;
								break;
							}
						}
					}
				}
				catch (JSONException exception) {
					exception.printStackTrace();
				}
			}
		}
		return publishPermissionFound;
	}

	/**
	 * Clears token data for an opened session or one whose login failed; any other closed session
	 * is left as is.
	 */
	public static void closeSession() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (session.isOpened()) {
				session.closeAndClearTokenInformation();
			}
			else if (session.isClosed() && session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	private void clearUserInfo() {
		userId = null;
		userName = null;
		userEmail = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data);
		// The active session must also receive the result so that login and permission dialogs can
		// complete.
		Session.getActiveSession().onActivityResult((Activity) context, requestCode, resultCode, data);
	}

	/**
	 * With a known id the picture URL is built at once; otherwise /me is requested first to learn
	 * the id.
	 */
	public void loadProfileImage(View v) {
		if (userId != null) {
			String picUrl = String.format("https://graph.facebook.com/%s/picture", userId);

			new ImageLoadTask(this, (ImageView) v).execute(picUrl);
		}
		else {
			loadMinimalInfoAndImage((ImageView) v);
		}
	}

	public void onSessionStateChanged(Session session, SessionState state, Exception exception) {
		if (state.isOpened() && loginRequested) {
			// Skipping while a publish or refresh request is pending keeps those token updates
			// from also starting a profile load here.
			if (!personalInfoLoading && !hasUserInfo() && !publishPermissionRequested && !tokenRefreshRequested) {
				if (isSharing) {
					showProgress();
				}
				fetchPersonalInfo();
			}
		}
		else if (state.isClosed()) {
			DebugLog.logInfo("FB_SOCIAL_M", "Logged out...");
		}

		// An OPENED_TOKEN_UPDATED state after a publish request means the grant has gone through,
		// so the queued post is resent.
		if (publishPermissionRequested && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
			publishPermissionRequested = false;
			if (listener != null) {
				listener.onFacebookTokenUpdated();
			}
			retryPendingPost();
		}

		if (tokenRefreshRequested && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
			tokenRefreshRequested = false;
			fetchPersonalInfo();
		}

	}

	public void requestPublishPermissions() {
		Session session = Session.getActiveSession();
        // The flag is set before the request, because the result arrives later through
        // onSessionStateChanged.
        publishPermissionRequested = true;
		Session.NewPermissionsRequest request = new Session.NewPermissionsRequest((Activity) context, PUBLISH_PERMISSIONS);
		session.requestNewPublishPermissions(request);
	}

	@Override
	public UserProfile.AccessToken getAccessToken() {
		Session session = Session.getActiveSession();
		UserProfile.AccessToken accessToken = new UserProfile.AccessToken();
		// Without an open session an empty token object is returned.
		if (session != null && session.isOpened()) {
			accessToken.setToken(session.getAccessToken());
			accessToken.setExpirationMillis(session.getExpirationDate().getTime());
		}
		return accessToken;
	}

	@Override
	public String getUserName() {
		return userId;
	}

	@Override
	public String getUserId() {
		return userName;
	}

	@Override
	public String getShareKey() {
		return "fb";
	}

	@Override
	public int getProviderId() {
		return 3;
	}

	@Override
	public String getProviderName() {
		Session session = Session.getActiveSession();
		return presenter.resolveAuthToken(session.getAccessToken());
	}

	@Override
	public void refreshSession() {
		Session session = Session.getActiveSession();
		SettingsManager.getInstance(context).saveSocialLogin(getProviderId(), userId, getProviderName(), userEmail,
				session.getAccessToken(), session.getExpirationDate().getTime());
	}

	@Override
	public void resetSession() {
		SettingsManager.getInstance(context).setFacebookAsked(true, false);
	}

	@Override
	public RegistrationRequest getPresenter() {
		if (presenter == null) {
			SettingsManager settings = SettingsManager.getInstance(context);
			presenter = new RegistrationRequest(null, settings, getProviderId());
		}
		return presenter;
	}

	@Override
	public void connect() {
		Session session = Session.getActiveSession();
		// The session expiry is copied into a local calendar so it can be sent as an XML date with
		// the email login.
		Calendar expiration = DateUtils2.getLocalNowCalendar();
		expiration.setTimeInMillis(session.getExpirationDate().getTime());
		if (presenter == null) {
			presenter = getPresenter();
		}
		presenter.loginWithEmail(userId, session.getAccessToken(), XmlDateFormatter.formatCalendar(expiration));
	}

	@Override
	public void disconnect() {
		// Only the listener is dropped; the session stays open.
		listener = null;
	}

	@Override
	public String getDialogMessage() {
		return context.getString(R.string.fb_login_error);
	}

	@Override
	public void prepareDialog() {
		// Clears both the cached user and the stored token so that the next login starts fresh.
		clearUserInfo();
		Session session = Session.getActiveSession();
		session.closeAndClearTokenInformation();
	}

	public void login() {
		loginRequested = true;
		clearUserInfo();

		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed is opened for read in place; otherwise a new
		// active session is opened with login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest((Activity) context).setPermissions(READ_PERMISSIONS)
					.setCallback(statusCallback));
		}
		else {
			Session.openActiveSession((Activity) context, true, READ_PERMISSIONS, statusCallback);
		}
	}

	public UiLifecycleHelper getUiLifecycleHelper() {
		return uiHelper;
	}

	public boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	public void onResume() {

		Session session = Session.getActiveSession();

		// Replays the current state so that a login which finished while paused still triggers the
		// profile fetch.
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChanged(session, session.getState(), null);
		}

		uiHelper.onResume();
	}

	public void onPause() {
		uiHelper.onPause();
	}

	public void onDestroy() {
		// Resets login and pending-post state so that a destroyed activity does not resend a post.
		loginRequested = false;
		uiHelper.onDestroy();
		pendingPost = null;
		pendingPostRetry = false;
	}

}
