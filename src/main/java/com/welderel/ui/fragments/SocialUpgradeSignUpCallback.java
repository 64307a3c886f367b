/*
 * Receives the registration result of the Facebook binding started by
 * SocialUpgradeFragment.startBinding. An error posts a LoginFailureRunnable to the fragment's
 * handler, which hides progress and shows an error dialog through the session. Success tears down
 * the session, logs a sign-up page and moves to the next screen through the fragment's navigation
 * methods.
 */
package com.welderel.ui.fragments;

import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.LocalApplication;
import com.welderel.SettingsManager;
import com.welderel.money.RegistrationListener;
import com.welderel.share.SocialShareSupport;
import com.welderel.utils.PageTracker;

class SocialUpgradeSignUpCallback implements RegistrationListener
{
    final SocialUpgradeFragment socialUpgradeFragment;
    final SettingsManager userPreferences;
    final SocialShareSupport facebookSession;
    
    SocialUpgradeSignUpCallback(final SocialUpgradeFragment fragment, 
            final SocialShareSupport session, final SettingsManager prefs)
        {
        socialUpgradeFragment = fragment;
        facebookSession = session;
        userPreferences = prefs;
        }

    @Override
    public void onError(final String errorCode, final String message)
    {
        // Posted rather than run here, so the progress and dialog calls happen on the handler's
        // thread.
        socialUpgradeFragment.getHandler().post(new LoginFailureRunnable(this));
    }

    @Override
    public void onSuccess(final String username, final String password, final UserProfile profile, final boolean isNewSignedInUser)
    {
        //  Disconnect the session
        facebookSession.hideProgress();
        facebookSession.disconnect();
        UserProfile.getAccessToken(profile, facebookSession.getAccessToken());

        //  Track a page for the sign up
        PageTracker.trackPage(socialUpgradeFragment.getRootActivity().getClass().getSimpleName(), 
                (LocalApplication) socialUpgradeFragment.getRootActivity().getApplication(), 
                facebookSession.getShareKey() + "_signUp");
        facebookSession.refreshSession();
        facebookSession.resetSession();
        
        //  Go to the next step
        if (socialUpgradeFragment.shouldShowMarketingConfirmation())
            {
            userPreferences.setWasLoggedIn(true);
            socialUpgradeFragment.openMarketingConfirmation();
            }
        else
            {
            socialUpgradeFragment.openHomeScreen();
            }
    }
}
