package com.welderel;

import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.money.RegistrationListener;
import com.welderel.money.RegistrationRequest;

/**
 * Holds everything the success runnable needs. onError reports on the calling thread. onSuccess
 * passes the profile and token to UserProfile.getAccessToken, then posts the rest through the
 * activity's handler, and ignores link, userId and is_premium.
 */
class FacebookBindCallback
    implements RegistrationListener {
  /**
   * A target activity
   */
  final BindWmAccountToFacebookActivity activity;
  /**
   * A token in use
   */
  final UserProfile.AccessToken token;
  /**
   * A registration request
   */
  final RegistrationRequest callback;
  /**
   * A settings manager in use
   */
  final AppSettings settings;
  /**
   * A password supplied by the user
   */
  final String password;

  /**
   * Constructor
   *
   * @param ba       instance of {@code BindWmAccountToFacebookActivity} used to bind
   * @param token    an instance of {@code UserProfile.AccessToken} used for binding
   * @param callback an instance of {@code RegistrationRequest} used for binding
   * @param settings an instance of {@code AppSettings} used to save the login
   * @param password a password supplied by the user
   */
  FacebookBindCallback(BindWmAccountToFacebookActivity ba, UserProfile.AccessToken token,
                       RegistrationRequest callback, AppSettings settings,
                       String password) {
    this.activity = ba;
    this.token = token;
    this.callback = callback;
    this.settings = settings;
    // The password stays in this object until the success runnable saves it with the social login.
    this.password = password;
  }

  /**
   * Performed when failed
   *
   * @param errorCode error code
   * @param message   localized message
   */
  @Override
  public void onError(String errorCode, String message) {
    // Forwarded directly, without posting through the handler as success does.
    this.activity.onFacebookUpgradeFailed(errorCode, message);
  }

  /**
   * Performed when succeeded
   *
   * @param link        a link to the result of success
   * @param userId      a user id in this success
   * @param profile     a user profile in this success
   * @param is_premium  premium flag
   */
  @Override
  public void onSuccess(String link,
                        String userId, UserProfile profile,
                        boolean is_premium) {
    // get the access token from the profile
    UserProfile.getAccessToken(profile, this.token);
    // simply post
    activity.getHandler().post(new FacebookBindRunnable(this));
  }
}
