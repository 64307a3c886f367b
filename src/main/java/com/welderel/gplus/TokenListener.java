/*
 * TokenFetchTask results: onTokenReceived only for a non-empty token, onTokenFlowDone after every
 * fetch.
 */
package com.welderel.gplus;

public interface TokenListener {

    void onTokenReceived (String token);

    void onTokenFlowDone();
}
