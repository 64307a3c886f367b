/*
 * Events GooglePlusManager reports: sign-in, token update, token request finished, share.
 */
package com.welderel.gplus;

public interface GPlusCallback {

    void onSignedIn();

    void onTokenUpdated();

    void onTokenRequestFinished();

    void onShared();

}
