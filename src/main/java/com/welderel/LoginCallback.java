/*
 * Receives the result of a sign-in on the welcome screen. An error posts a task that hides
 * progress, shows an error dialog and re-enables the login buttons. On success, unless the screen
 * is gone, the user is marked logged in and the share session is stopped. Then either a
 * sign-up-complete screen opens with the account details in a Bundle, or the page is tracked, the
 * session is refreshed and reset, and the marketing check runs. All UI work is posted to the
 * fragment's handler.
 */
package com.welderel;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.money.RegistrationListener;
import com.welderel.share.SocialShareSupport;
import com.welderel.utils.DataStreams;
import com.welderel.utils.PageTracker;
import com.welderel.utils.StringUtils;

class LoginCallback implements RegistrationListener {

    final AppSettings settings;
    final SocialShareSupport session;

    final WelcomeScreenFragment fragment;

    LoginCallback(WelcomeScreenFragment fragment, AppSettings settings,
                  SocialShareSupport session) {

        this.fragment = fragment;
        this.settings = settings;
        this.session = session;
    }

    @Override
    public void onError(String message, String info) {
        fragment.handler.post(new SignInDoneTask(this));
    }

    @Override
    public void onSuccess(String username, String password, UserProfile profile, boolean hasPasswordUpdated) {
        // If the hosting activity is gone or finishing, the session data is cleared and nothing
        // else runs.
        if (fragment.getActivity() == null
                || fragment.getActivity().isFinishing()) {

            fragment.clearSessionData();

            return;
        } else {
            settings.setLoggedIn(true);
        }

        session.hideProgress();
        session.setSharing(false);
        session.disconnect();

        UserProfile.getAccessToken(profile, session.getAccessToken());

        UserProfile userProfile = session.getPresenter().getUserProfile();
        Location homeLocation = null;

        if (userProfile != null) {
            homeLocation = userProfile.getHomeLocation();
        }

        // A home location counts only when it has a non-empty city id.
        boolean hasLocationInfo = homeLocation != null && StringUtils.isNotEmpty(homeLocation.getCityId());

        // Example: with no password update, a home city id set and the sign-up not yet reported,
        // control goes to the else branch.
        if (hasPasswordUpdated || !hasLocationInfo || settings.isSignUpReported()) {
            Bundle metaData = new Bundle();

            metaData.putInt("login_subscription_type", session.getProviderId());
            metaData.putString("login_user_id_key", session.getUserName());
            metaData.putString("login_access_token_key", session.getAccessToken().getToken());
            metaData.putLong("login_token_expiration_key", session.getAccessToken().getExpirationMillis());
            metaData.putString("login_internal_password_key", session.getProviderName());
            metaData.putString("login_name_key", session.getUserId());
            metaData.putString("login_primary_email_key", session.getPresenter().getPrimaryEmail());

            if (hasLocationInfo) {
                metaData.putByteArray("login_home_location_key", DataStreams.serializeQuietly(homeLocation));
            }

            if (hasPasswordUpdated) {
                AppsFlyerLib.a(fragment.getRootActivity().getApplication(), session.getShareKey() + "_signUp");

                // Once this is set, isSignUpReported sends later logins down this branch even when
                // location info exists.
                settings.setSignUpReported();
            }

            fragment.handler.post(new OpenSignUpCompleteTask(this, metaData));

        } else {
            PageTracker.trackPage(fragment.getRootActivity().getClass().getSimpleName(), (LocalApplication) fragment.getRootActivity().getApplication(), session.getShareKey() + "_signUp");

            session.refreshSession();
            session.resetSession();

            // A passing marketing check is stored; a failing one posts a task that starts the home
            // screen.
            if (fragment.checkMarketingStatus(settings, userProfile)) {
                settings.setMarketingChecked(true);
            } else {
                fragment.handler.post(new ShowRootErrorTask(this));
            }
        }
    }
}
