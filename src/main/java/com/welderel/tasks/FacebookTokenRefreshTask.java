/*
 * Persisted task that renews the stored Facebook access token by signing in again with the saved
 * social user id, token and expiry. fromRecord and toRecord round-trip FacebookTokenRefreshData
 * through the record payload, keyed by the task type. execute runs refreshToken, which starts a
 * RegistrationRequest, polls it until it finishes and reads the outcome from a
 * TokenCaptureCallback. The new token is saved to AppSettings only if it differs and the stored
 * login still matches this task's data. A false result makes the worker schedule a retry, while
 * true lets it drop the record.
 */
package com.welderel.tasks;

import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.DateUtils2;
import com.welderel.AppSettings;
import com.welderel.facebook.utils.FacebookTokenRefreshData;
import com.welderel.money.RegistrationRequest;
import com.welderel.utils.DebugLog;
import com.welderel.utils.Download;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public final class FacebookTokenRefreshTask extends AbstractTask {
   private final FacebookTokenRefreshData tokenData;

   public FacebookTokenRefreshTask(FacebookTokenRefreshData data) {
      // Type 2 with priority 50. In TaskQueue ordering a lower value runs first, so this sorts
      // after a priority 0 task.
      super(2, 50);
      if (data == null) {
         throw new IllegalArgumentException();
      } else {
         this.tokenData = data;
      }
   }

   /**
    * Rebuilds the task from a payload written by toRecord. A missing payload raises IOException.
    */
   public static Task fromRecord(TaskRecord record) throws IOException {
      byte[] bytes = record.getPayload();
      if (bytes == null) {
         throw new IOException("no data");
      } else {
         ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
         DataInputStream dataStream = new DataInputStream(inputStream);
         FacebookTokenRefreshData data = new FacebookTokenRefreshData();
         data.internalize(dataStream);
         dataStream.close();
         return new FacebookTokenRefreshTask(data);
      }
   }

   /**
    * Returns false only when the network is down, or when no new token was saved and the callback
    * asks for a retry. Every other outcome returns true, so the task is not repeated: signed out,
    * stale login data and missing credentials all count as done.
    */
   private boolean refreshToken(TasksService service) throws IOException {
       boolean updated = false;

       boolean debug = DebugLog.isDebugEnabled();
      if (!NetworkUtils.isNetworkConnected(service)) {
         if (debug) {
            DebugLog.logDebug(TasksService.logTag, "Network not available, aborting Facebook token refresh");
         }
         return false;
      } else {
         AppSettings settings = AppSettings.getInstance(service);
         if (!settings.isSignedIn()) {
            if (debug) {
               DebugLog.logDebug(TasksService.logTag, "Stop services, aborting Facebook token refresh");
            }
         } else if (!settings.isTokenCurrent(this.tokenData)) {
            if (debug) {
               DebugLog.logDebug(TasksService.logTag, "Login data changed, aborting Facebook token refresh");
            }
         } else if (!this.tokenData.hasCredentials()) {
            if (debug) {
               DebugLog.logDebug(TasksService.logTag, "Invalid data for Facebook login, aborting Facebook token refresh");
            }
         } else {
            TokenCaptureCallback callback = new TokenCaptureCallback();
            RegistrationRequest request = new RegistrationRequest(callback, settings, 3);
             // The stored expiry is in milliseconds; it is placed in a GMT calendar so
             // XmlDateFormatter can render it as the date string that signIn takes.
             Calendar gmt = DateUtils2.getGmtNowCalendar();
             gmt.setTimeInMillis(this.tokenData.getExpireTime());
             request.signIn(this.tokenData.getSocialUserId(), this.tokenData.getAccessToken(), XmlDateFormatter.formatCalendar(gmt));
             // the answer is read right below: wait until the listener has had it
             try {
                while (request.getStatus() != Download.Status.FINISHED) {
                   Thread.sleep(50L);
                }
             } catch (InterruptedException e) {
                // Restores the interrupt flag. The callback is then read even though the request
                // may not have finished, so the token may still be null.
                Thread.currentThread().interrupt();
             }
            UserProfile.AccessToken token = callback.getToken();
            boolean shouldRetry = callback.shouldRetry();
            if (token != null) {
               boolean refreshed = false;
               // apply the new token only if it differs and the stored login still matches the one that was refreshed
               if (token.getExpirationMillis() != this.tokenData.getExpireTime() || !StringUtils.equalsNullSafe(token.getToken(), this.tokenData.getAccessToken())) {
                  // Login data could have changed while the request ran, so it is checked again
                  // before saving. An identical token and expiry leaves refreshed false, and
                  // nothing is saved.
                  refreshed = settings.isTokenCurrent(this.tokenData);
               }

               if (refreshed) {
                  long oldExpiration = 0L;
                  if (debug) {
                     // Read only for the debug message, which compares the old, returned and
                     // now-stored expirations.
                     oldExpiration = settings.getSocialTokenExpirationMillis();
                  }

                  boolean modified = settings.saveSocialTokens(this.tokenData.getSocialUserId(), token.getToken(), token.getExpirationMillis(), true);
                  updated = true;
                  if (debug) {
                     DebugLog.logDebugFormat(TasksService.logTag, "Facebook token refreshed successfully, actuallyUpdated ? " + modified + ", old token expiration: %s, new token expiration: %s, actual token expiration: %s", new Object[]{new Date(oldExpiration), new Date(token.getExpirationMillis()), new Date(settings.getSocialTokenExpirationMillis())});
                  }
               } else if (debug) {
                  DebugLog.logDebug(TasksService.logTag, "Login data changed, aborting Facebook token refresh after login");
               }
            } else if (debug) {
               DebugLog.logDebug(TasksService.logTag, "Facebook token not refreshed, will execute a retry ? " + shouldRetry);
            }

            // Example: an error with an empty code and no token makes shouldRetry true, so false
            // is returned and the worker schedules a retry.
            if (!updated && shouldRetry) {
               return false;
            }
         }
      }

      return true;
   }

   @Override
   public boolean allowsWhenStopped() {
      return false;
   }

   @Override
   public boolean execute(TasksService service) {
      boolean handled = false;

      try {
         handled = this.refreshToken(service);
      } catch (IOException e) {
         if (DebugLog.isInfoEnabled()) {
            DebugLog.logInfo(TasksService.logTag, "Failed on refresh Facebook token, aborting : " + e);
         }

         // An IOException counts as handled, so the record is removed instead of retried.
         handled = true;
      }

      return handled;
   }

   @Override
   public TaskRecord toRecord() throws IOException {
      TaskRecord record = new TaskRecord();
      record.setId(this.getType());
      record.setPayload(this.tokenData.toBytes());
      return record;
   }

   @Override
   public boolean isPersisted() {
      return true;
   }
}
