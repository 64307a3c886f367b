/*
 * Fetches a Google OAuth token in the background for the account name read from the client, using
 * the plus.login and userinfo.email scopes, and hands it to a TokenListener. Every failure yields
 * null. A consent error also starts the consent activity under request 9603, and GooglePlusManager
 * answers that result by requesting a token again.
 */
package com.welderel.gplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.api.n;
import com.welderel.utils.DebugLog;

import java.io.IOException;

public class TokenFetchTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private n plusClient;

    private TokenListener listener;

    public TokenFetchTask (Context context, n plusClient, TokenListener listener) {
        this.context = context;
        this.plusClient = plusClient;
        this.listener = listener;
    }


    @Override
    protected String doInBackground(Void... params) {
        return fetchToken(params);
    }


    /**
     * Each caught exception leaves the token null, and the listener still gets onTokenFlowDone.
     */
    protected String fetchToken (Void... params) {

        String token = null;

        try {

            token = com.google.android.gms.auth.a_2.a(context, com.google.android.gms.plus.d.h.b(plusClient),
                    "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email");

        } catch (UserRecoverableAuthException e) {
            // The exception's intent is launched with the context cast to Activity, so the context
            // must be an Activity here.
            DebugLog.logError("G+ Token async", "Not yet granting access or password have changed");
            e.printStackTrace();

            // start the asked consent activity
            Intent recover = e.getIntent();
            ((Activity)context).startActivityForResult(recover, 9603);

        } catch (IOException e) {
            e.printStackTrace();

        } catch (GoogleAuthException e) {
            DebugLog.logError("G+ Token async", "Invalid scope or email used not on device");
            e.printStackTrace();
        }

        return token;
    }

    @Override
    protected void onPostExecute(String token) {
        // Runs on the main thread, so both listener calls happen there.
        deliverToken(token);
    }

    protected void deliverToken (String token) {
        // A null or empty token skips onTokenReceived, but onTokenFlowDone is called either way,
        // so the caller always learns that the fetch ended.
        if (token != null && !token.isEmpty()) {
            listener.onTokenReceived(token);
        }
        listener.onTokenFlowDone();
    }
}
