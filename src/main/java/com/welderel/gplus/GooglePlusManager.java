/*
 * Drives Google sign-in, access tokens and sharing on top of SocialShareSupport, with a context
 * that must be an Activity wherever it is cast. The client built in the constructor reports back
 * through the a(...) overloads. a(Bundle) either finishes a queued sign-out or completes sign-in,
 * and a(ConnectionResult) may launch a resolution activity under request 9601. TokenFetchTask
 * delivers tokens to onTokenReceived, which stamps a one-hour expiry that getAccessToken,
 * refreshSession and connect turn into remaining milliseconds. Requests 9601, 9602 and 9603 take
 * effect only when their results are passed to handleActivityResult.
 */
package com.welderel.gplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.n;
import com.google.android.gms.common.api.o;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.r;
import com.google.android.gms.plus.p;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.AppConstants;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.money.RegistrationRequest;
import com.welderel.share.ImageLoadTask;
import com.welderel.share.SocialShareSupport;
import com.welderel.utils.DebugLog;

import java.util.concurrent.TimeUnit;

public class GooglePlusManager extends SocialShareSupport implements q, r, TokenListener {

    private static final String GPLUS_TAG = "G+_SOCIAL_M";

    /**
     * Set when signIn has to connect first, so that a connection failure is resolved through an
     * activity; a cancelled 9601 result or error code 4 clears it.
     */
    public boolean signInRequested;
    /**
     * True while a 9601 resolution activity is outstanding; failures arriving meanwhile are
     * neither stored nor resolved again.
     */
    private boolean resolvingError;
    // a sign out requested while not connected; it is performed once the client connects
    private boolean signOutPending = false;

    private n plusClient;

    private ConnectionResult connectionResult;
    private String accessToken;

    private long tokenExpiry;
    /**
     * 3600 seconds expressed in milliseconds, that is 3,600,000.
     */
    private static final long TOKEN_LIFETIME_MS = TimeUnit.MILLISECONDS.convert(3600, TimeUnit.SECONDS);

    private GPlusCallback callback;

    /**
     * When false, signIn on a connected client does nothing and no token is requested on
     * connection.
     */
    private boolean autoSignIn = true;
    /**
     * Marks a token owed to the next successful connection; onTokenReceived clears it.
     */
    private boolean tokenPending = false;

    public GooglePlusManager(Context context, GPlusCallback cb) {
        this.context = context;
        callback = cb;
        // Registers this object for both listener interfaces, so the client's callbacks arrive in
        // the a(...) overloads below.
        plusClient = new o(context)
                .a(com.google.android.gms.plus.d.c)
                .a(com.google.android.gms.plus.d.d)
                .a((q)this)
                .a((r)this)
                .b();
    }

    private void resolveConnectionError () {
        // Only a result whose a() is true gets an activity. The flag is set before launching so
        // that a failure reported meanwhile is not resolved twice. It is reset if the launch
        // throws, before b() is called again.
        if (connectionResult.a()) {
            try {
                resolvingError = true;
                ((Activity)context).startIntentSenderForResult(connectionResult.d().getIntentSender(), 9601, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                //Retry connection to G+ API
                resolvingError = false;
                plusClient.b();
            }
        }
    }

    private com.google.android.gms.plus.a.a.a_2 getPlusPerson () {

        // Returns the value of d.g.a for the client, null included.
        if (com.google.android.gms.plus.d.g.a(plusClient) != null) {
            return com.google.android.gms.plus.d.g.a(plusClient);
        }
        return null;
    }

    public void disconnectClient () {
        // onStop and onPause both end here; c() runs only when d() is true, the same test
        // isConnected returns.
        if (plusClient != null && plusClient.d()) {
            plusClient.c();
        }
    }

    public void onStart() {
        connectClient();
    }

    public void onStop() {
        disconnectClient();
    }

    public void onPause() {
        disconnectClient();
    }

    // connection suspended
    @Override
    public void a(int cause) {
        DebugLog.logInfo(GPLUS_TAG, "G+ connection suspended");
    }

    /**
       Tri part result handling

       @param requestCode -(1) - original request code, (2) - shares successful code or (3) - token successful.
       @param resultCode - the result code
       @param data - the result data
       **/

    public void handleActivityResult (int requestCode, int resultCode, Intent data) {

        // 9601 is the resolution request sent from resolveConnectionError or from
        // a(ConnectionResult).
        if (requestCode == 9601) {

            // A cancelled resolution drops the sign-in request, so the next failure is not passed
            // to resolveConnectionError.
            if (resultCode != Activity.RESULT_OK) {
                signInRequested = false;
            }


            // Clearing the flag first lets the next failure be stored and handled; b() runs only
            // while e() is false, as in signIn.
            resolvingError = false;
            if (!plusClient.e()) {
                plusClient.b();
            }
        }

        // 9602 comes from shareMessage, and onShared fires whatever the result code.
        if (requestCode == 9602) {

            if (callback != null) {
                callback.onShared();
            }

        }

        // 9603 comes from TokenFetchTask's consent activity, and the token is fetched again after
        // any result.
        if (requestCode == 9603) {

            requestAccessToken();

        }
    }

    // client connected
    @Override
    public void a(Bundle connectionHint) {

        // A sign-out queued by signOut or markSignOutPending runs now instead of the sign-in path,
        // and no onSignedIn is sent.
        if (signOutPending) {
            DebugLog.logInfo(GPLUS_TAG, "preforming pending sign out on connection");
            signOutPending = false;
            com.google.android.gms.plus.d.h.a(plusClient);
            plusClient.c();
            plusClient.b();
        } else {
            DebugLog.logInfo(GPLUS_TAG, "G+ client connected");
            // A token is fetched here only when signIn asked for one while auto sign-in is
            // enabled.
            if (autoSignIn && tokenPending) {
                requestAccessToken();
            }
            signInRequested = false;

            if (callback != null) {
                callback.onSignedIn();
            }
        }

    }

    public void loadProfileImage(View view) {

        if (plusClient.d() ) {
            String profileImage = getProfileImageUrl();

            if(profileImage != null) {
                ImageLoadTask imageLoader = new ImageLoadTask(this, (ImageView) view);
                imageLoader.execute(profileImage);
            }
        }
    }

    // Handle the result of connecting to the plus client, try to resolve the error if necessary
    @Override
    public void a(ConnectionResult result) {

        // A result whose a() is false only shows the Play services error dialog for code c() and
        // stops here.
        if (!result.a()) {
            GooglePlayServicesUtil.getErrorDialog(result.c(), (Activity)context, 0).show();
            return;
        }
        DebugLog.logInfo(GPLUS_TAG, "G+ connection failed");
        // While a resolution is out, the new result is neither stored nor resolved.
        if (!resolvingError) {
            connectionResult = result;

            // We are storing if sign in was requested before,
            // and if so we try to resolve the error for the sign in option.
            if (signInRequested) {
                resolveConnectionError();
            }
        }

        // Code 4 clears both flags, so the next failure is handled afresh and no sign-in
        // resolution is attempted until signIn runs again.
        if (result.c() == 4) {
            resolvingError = false;
            signInRequested = false;
        }

        // For error code 6, start the stored result's resolution activity.
        if (result.c() == 6 && !resolvingError) {
            // Reached only when no resolution is out. With signInRequested false, code 6 launches
            // the stored result under 9601; with it true, resolveConnectionError has already set
            // the flag and this block is skipped.
            try {
                connectionResult.a((Activity)context, 9601);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onTokenReceived(String token) {
        DebugLog.logInfo(GPLUS_TAG, "G+ token received");

        if (isSharing()) showProgress();

        // A token received at time T is reported as expiring at T plus 3,600,000 ms, whatever its
        // real lifetime.
        tokenExpiry = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        accessToken = token;
        tokenPending = false;

        if (callback != null) {
            callback.onTokenUpdated();
        }
    }

    // Send the string representing values to be shared on G+
    public void shareMessage(String message, String title) {

        String appURL = AppConstants.getAppStoresUrl();

        // The shared text is the message plus the app stores URL, and the result returns as
        // request 9602.
        Intent shareIntent = new p(context)
                .a("text/plain")
                .a((CharSequence)message)
                .a(Uri.parse(appURL))
                .a();
        ((Activity)context).startActivityForResult(shareIntent, 9602);
    }

    // Social override methods

    @Override
    public UserProfile.AccessToken getAccessToken() {
        // Remaining lifetime counted from the stamp set in onTokenReceived. Ten minutes after
        // receipt this gives 3,000,000 ms; before any token it is negative, because tokenExpiry
        // starts at 0.
        long expiresIn = tokenExpiry - System.currentTimeMillis();
        return new UserProfile.AccessToken(accessToken, expiresIn);
    }

    @Override
    public String getUserName() {
        com.google.android.gms.plus.a.a.a_2 person = getPlusPerson();
        return person != null ? person.f() : null;
    }

    @Override
    public String getUserId() {
        com.google.android.gms.plus.a.a.a_2 person = getPlusPerson();
        return person != null ? person.e() : null;
    }

    @Override
    public String getShareKey() {
        return "g+";
    }

    @Override
    public int getProviderId() {
        // Used as the provider id for RegistrationRequest and saveSocialLogin.
        return 5;
    }

    @Override
    public String getProviderName() {

        // Delegates to the presenter with the current token; refreshSession stores this value as
        // the provider name.
        return presenter.resolveAuthToken(accessToken);
    }

    /**
     * Saves the G+ account and token in the app settings.
     */
    @Override
    public void refreshSession() {
        long expiresIn = tokenExpiry - System.currentTimeMillis();
        com.google.android.gms.plus.a.a.a_2 person = getPlusPerson();
        String accountName = com.google.android.gms.plus.d.h.b(plusClient);
        // Saves provider id 5 with the person's f() value, the account name from d.h.b, the token
        // and the remaining milliseconds.
        AppSettings.getInstance(context).saveSocialLogin(getProviderId(), person.f(), getProviderName(), accountName, accessToken, expiresIn);
    }

    @Override
    public void resetSession() {
        AppSettings.getInstance(context).setFacebookAsked(true, false);
    }

    @Override
    public RegistrationRequest getPresenter() {
        // Created once and cached in the inherited presenter field with provider id 5; connect and
        // getProviderName use it.
        if (presenter == null) {
            AppSettings settings = AppSettings.getInstance(context);
            presenter = new RegistrationRequest(null, settings, getProviderId());
        }
        return presenter;
    }

    /**
     * Reuses the existing RegistrationRequest instance to refresh the session with the current token.
     */
    @Override
    public void connect() {
        if (presenter == null) {
            presenter = getPresenter();
        }
        long expiresIn = tokenExpiry - System.currentTimeMillis();
        // The remaining lifetime is sent as a decimal string, for example "3000000".
        presenter.refreshSession(accessToken, getUserName(), String.valueOf(expiresIn));
    }

    @Override
    public void disconnect() {
        // Every use of the callback checks for null, so events still run after this but notify
        // nobody.
        callback = null;
    }

    @Override
    public String getDialogMessage() {
        return context.getString(R.string.fb_login_error);
    }

    @Override
    public void prepareDialog() {
        // Any existing client is signed out before the dialog, through signOut's pending logic.
        if (plusClient != null) {
            signOut();
        }
    }

    public void disableAutoSignIn () {
        autoSignIn = false;
    }

    public void signIn () {

        // Clearing a queued sign-out keeps the next connection from undoing this sign-in.
        signOutPending = false;
        DebugLog.logInfo(GPLUS_TAG, "G+ Sing in");

        // Already connected: with auto sign-in, the token is requested at once and onSignedIn
        // fires without waiting for a callback.
        if (plusClient.d()) {
            if (autoSignIn) {
                tokenPending = true;
                if (autoSignIn && tokenPending) {
                    requestAccessToken();
                }

                signInRequested = false;

                if (callback != null) {
                    callback.onSignedIn();
                }
            }
        } else if (!plusClient.e()) {
            // When d() and e() are both false, these flags make a(Bundle) fetch the token, or make
            // a failure be resolved through an activity.
            signInRequested = true;
            if (autoSignIn) {
                tokenPending = true;
            }
            plusClient.b();
        }
    }

    public void signOut () {
        DebugLog.logInfo(GPLUS_TAG, "G+ Sign out");
        // Set first so that, when d() is false, a(Bundle) performs the sign-out once it is called.
        // The other path clears the flag and signs out at once.
        signOutPending = true;

        if (plusClient.d()) {
            signOutPending = false;
            com.google.android.gms.plus.d.h.a(plusClient);
            plusClient.c();
            plusClient.b();
        } else {
            plusClient.b();
        }
    }

    public void markSignOutPending () {
        signOutPending = true;
    }

    public void requestAccessToken () {

        // When d() is false no task starts and tokenPending stays set, so a later a(Bundle) can
        // still fetch the token.
        if (plusClient.d()) {
            TokenFetchTask getTokenTask = new TokenFetchTask(context, plusClient, this);
            getTokenTask.execute((Void) null);
        } else {
            DebugLog.logDebug(GPLUS_TAG, "Unable to request access token - G+ service disconneced");
        }

    }

    @Override
    public void onTokenFlowDone() {
        if (callback != null) {
            callback.onTokenRequestFinished();
        }
    }

    public String getProfileImageUrl () {

        com.google.android.gms.plus.a.a.a_2 person = getPlusPerson();

        // Null when there is no person or its h() is false.
        if (person != null && person.h()) {
            String imageUrl = person.g().e();
            return imageUrl;
        }
        return null;
    }

    public boolean isConnected () {
        return plusClient != null ? plusClient.d() : false;
    }

    public void connectClient () {
        // b() runs only when d() is false, so calling this while connected does nothing.
        if (plusClient != null && !plusClient.d()) {
            plusClient.b();
        }
    }

}
