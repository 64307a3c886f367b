/*
 * Turns a decoded contact-profile reply into a CONTACT_PROFILE event for LinkedInListener. Any
 * result that is not a LinkedInSearchResult, null included, becomes error -2 with the result's
 * text. Transport and parse errors are forwarded unchanged.
 */
package com.welderel.webservices;

import com.welderel.linkedin.LinkedInSearchResult;

class ContactProfileCallback implements ResponseListener {
    final LinkedInManager manager;
    final LinkedInListener listener;

    ContactProfileCallback(LinkedInManager manager, LinkedInListener listener) {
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
            listener.onEvent(LinkedInManager.Event.CONTACT_PROFILE, response);
        } else {
            listener.onError(-2, String.format("unexpected response: %s", result));
        }
    }
}
