package com.welderel;

import android.content.Intent;

/**
 * Runs after onSuccess has passed the stored token to UserProfile.getAccessToken, and reads the
 * token from that same object.
 */
class FacebookBindRunnable implements Runnable {
  final FacebookBindCallback parent;

  FacebookBindRunnable(FacebookBindCallback parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    // track the event
    parent.activity.getDelegate().trackScreen(this.parent.activity.getLocalApp(), "bindFacebookAcccount");
    // hide progress
    parent.activity.hideProgressDialog();
    // resolve the data for the token
    final String facebookData = parent.callback.resolveAuthToken(this.parent.token.getToken());
    // save the login information
    parent.settings.saveFacebookLoginNoRefresh(this.parent.password, facebookData, this.parent.callback.getAuthToken(),
        this.parent.token.getToken(), this.parent.token.getExpirationMillis());
    // do we show the question
    if (!this.parent.activity.showMarketingConfirmationIfNeeded(this.parent.settings, this.parent.settings.getUserProfile())) {
      // finished
      Intent intent = new Intent();
      // signal the parent to initiate services
      intent.putExtra("INITIATE_SERVICES", true);
      // Reached only when no marketing confirmation is shown. The extra INITIATE_SERVICES=true
      // signals the parent to start services.
      parent.activity.finishFragmentForResult(StartActivityBase.SIGN_IN_OK, 0, intent);
    }
  }
}
