/*
 * Collects one sign-in outcome for polling code: onSuccess stores the extracted access token and
 * clears the retry flag, while onError may set it.
 */
package com.welderel.tasks;

import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.money.RegistrationListener;
import com.welderel.utils.StringUtils;

public final class TokenCaptureCallback implements RegistrationListener {
   private UserProfile.AccessToken token;
   private boolean retryPending = false;

   protected TokenCaptureCallback() {
   }

   @Override
   public void onError(String error, String message) {
      // Retry only when the error code is empty; a non-empty code means no retry.
      this.retryPending = StringUtils.isEmpty(error);
   }

   @Override
   public void onSuccess(String code, String message, UserProfile profile, boolean flag) {
      UserProfile.AccessToken accessToken = new UserProfile.AccessToken();
      this.retryPending = false;
      UserProfile.getAccessToken(profile, accessToken);
      this.token = accessToken;
   }

   public boolean shouldRetry() {
      // A stored token always wins over a pending retry.
      return this.token == null && this.retryPending;
   }

   public UserProfile.AccessToken getToken() {
      return this.token;
   }
}
