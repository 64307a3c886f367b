/*
 * Turns a decoded status-update reply into an UPDATE_STATUS event for LinkedInListener. Any other
 * result, null included, becomes error -2 with the result's text. Transport and parse errors are
 * forwarded unchanged.
 */
package com.welderel.webservices;

import com.welderel.linkedin.LinkedInSearchResult;

class UpdateStatusCallback implements ResponseListener {
    final LinkedInManager manager;
    final LinkedInListener listener;

    UpdateStatusCallback(LinkedInManager manager, LinkedInListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        listener.onError(code, message);
    }

    @Override
    public void onSuccess(Object result) {
        if (result != null && result instanceof LinkedInSearchResult) {
            LinkedInSearchResult response = (LinkedInSearchResult) result;
            listener.onEvent(LinkedInManager.Event.UPDATE_STATUS, response);
        } else {
            listener.onError(-2, String.format("unexpected response: %s", result));
        }
    }
}
