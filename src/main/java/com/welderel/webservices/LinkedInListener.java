/*
 * Receives LinkedInManager outcomes: either an error code with text, or an Event naming which
 * request produced the result.
 */
package com.welderel.webservices;

import com.welderel.linkedin.LinkedInSearchResult;

public interface LinkedInListener {
    void onError(int code, String message);
    void onEvent(LinkedInManager.Event event, LinkedInSearchResult result);
}
