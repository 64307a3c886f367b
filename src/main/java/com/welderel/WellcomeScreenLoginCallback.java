/*
 * Receives the result of a social-login registration and moves the welcome screen on from it.
 * Errors and the final navigation are posted to the activity's handler as runnables that read this
 * object's activity, settings and session fields. On success, the social session is torn down
 * first. The callback then either finishes sign-in for a returning user or opens the sign-up
 * completion screen with the login data in a bundle.
 */
package com.welderel;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.money.RegistrationListener;
import com.welderel.share.SocialShareSupport;
import com.welderel.utils.DataStreams;
import com.welderel.utils.StringUtils;

class WellcomeScreenLoginCallback implements RegistrationListener {
    final WellcomeScreenActivity activity;
    final AppSettings settings;
    final SocialShareSupport session;

    WellcomeScreenLoginCallback(WellcomeScreenActivity activity, AppSettings settings, SocialShareSupport session) {
        this.activity = activity;
        this.settings = settings;
        this.session = session;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // Both the code and the message are ignored; the posted runnable shows the session's own
        // error dialog.
        activity.handler.post(new LoginCompleteRunnable(this));
    }

    @Override
    public void onSuccess(String userName, String password, UserProfile userProfile, boolean isNewUser) {
        // Marked as logged in before any branch, so every success records it.
        settings.setWasLoggedIn(true);
        session.hideProgress();
        session.setSharing(false);
        session.disconnect();
        UserProfile.getAccessToken(userProfile, this.session.getAccessToken());
        // The profile argument is replaced by the presenter's profile. If that is null, location
        // is null and hasLocationInfo is false.
        userProfile = session.getPresenter().getUserProfile();
        Location location = userProfile == null ? null : userProfile.getHomeLocation();
        // hasLocationInfo is true only when the home location has a non-empty city id.
        boolean hasLocationInfo = (location != null) && (StringUtils.isNotBlank(location.getCityId()));
        // A returning user with a known home city goes straight on; otherwise the sign-up completion screen is shown.
        if ((!isNewUser) && (hasLocationInfo) && (!settings.isMmsgActivityPending1())) {
            activity.getDelegate().trackScreen(activity.getLocalApp(), session.getShareKey() + "_signUp");
            session.refreshSession();
            session.resetSession();
            // When marketing messages are due, only the pending flag is set and nothing is posted,
            // so finishSignIn is not called from here.
            if (activity.shouldShowMarketingMessages(settings, userProfile)) {
                settings.setMarketingMessagesPending(true);
            } else {
                activity.handler.post(new ProgressToggleRunnable(this));
            }
        } else {
            // Reached by a new user, by a user without a home city id, or when
            // isMmsgActivityPending1 is true.
            final Bundle bundle = new Bundle();
            bundle.putInt("login_subscription_type", session.getProviderId());
            bundle.putString("login_user_id_key", session.getUserName());
            bundle.putString("login_access_token_key", session.getAccessToken().getToken());
            bundle.putLong("login_token_expiration_key", session.getAccessToken().getExpirationMillis());
            bundle.putString("login_internal_password_key", session.getProviderName());
            bundle.putString("login_name_key", session.getUserId());
            bundle.putString("login_primary_email_key", session.getPresenter().getPrimaryEmail());
            // The location is serialized into the bundle only when it has a city id; otherwise the
            // key is absent.
            if (hasLocationInfo) {
                bundle.putByteArray("login_home_location_key", DataStreams.serializeQuietly(location));
            }
            if (isNewUser) {
                // The event name is the share key plus _signUp; for example, a share key of
                // facebook gives facebook_signUp.
                AppsFlyerLib.a(activity.getLocalApp(), session.getShareKey() + "_" + "signUp");
                settings.setWasLoggedIn(true);
            }
            // Navigation is posted instead of being done inline, so the screen change runs on the
            // handler's thread after this callback returns.
            activity.handler.post(new SignUpCompleteRunnable(this, bundle));
        }
    }
}
