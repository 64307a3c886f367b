/*
 * Issues four LinkedIn-related requests through one caching HttpRequester. Login, status update
 * and contact profile encode their arguments with LinkedInRequestWriter and send them to a URL
 * from AppConstants. Contact search puts its arguments in the URL instead. Every reply is decoded
 * by LinkedInReader and reaches the caller through a per-request callback, which tags it with the
 * matching Event.
 */
package com.welderel.webservices;

import android.content.Context;

import com.galletix.utils.AppConstants;
import com.galletix.utils.Base64;
import com.welderel.linkedin.LinkedInContact;

import java.io.IOException;

public class LinkedInManager {

    private final HttpRequester requester = new HttpRequester(true);

    private static final String LOG_TAG = LinkedInManager.class.getSimpleName();

    public enum Event {
        LOGIN,
        SEARCH_RESULTS,
        UPDATE_STATUS,
        CONTACT_PROFILE,
    }


    public void login(Context context, String userId, String password, LinkedInListener listener) {
        RequestEncoder encoder = new LinkedInRequestWriter();
        ResponseDecoder decoder = new LinkedInReader();
        // The user id and password are joined with a colon and Base64-encoded; getBytes uses the
        // platform default charset.
        String credentials = userId + ":" + password;
        String base64credentials = Base64.encodeBytes(credentials.getBytes());
        try {
            encoder.writeValue(base64credentials, 14);
        } catch (IOException e) {
            // An encoding error is reported as code -1 and no request is made; updateStatus and
            // fetchContactProfile follow the same pattern.
            listener.onError(-1, e.getMessage());
            return;
        }
        String url = AppConstants.getInstance().getLinkedInLoginUrl();
        requester.execute(context, url, encoder, decoder, new LoginCallback(this, listener));
    }

    public void updateStatus(Context context, String token, LinkedInListener listener) {
        RequestEncoder encoder = new LinkedInRequestWriter();
        ResponseDecoder decoder = new LinkedInReader();
        try {
            encoder.writeValue(token, 13);
        } catch (IOException e) {
            listener.onError(-1, e.getMessage());
            return;
        }
        String url = AppConstants.getInstance().getLinkedInUpdateStatusUrl();
        requester.execute(context, url, encoder, decoder, new UpdateStatusCallback(this, listener));
    }

    public void searchContacts(Context context, String cityId, LinkedInListener listener) {
        // Parameters are appended straight after the configured search URL, so that URL must end
        // where a query parameter can begin.
        StringBuffer sb = new StringBuffer(AppConstants.getInstance().getLinkedInSearchUrl());
        sb.append("cityId=").append(cityId);
        sb.append("&version=").append(AppConstants.getInstance().getVersion());
        ResponseDecoder decoder = new LinkedInReader();
        // No encoder is given, so RequestTask supplies null request bytes.
        requester.execute(context, sb.toString(), null, decoder, new SearchCallback(this, listener));
    }

    public void fetchContactProfile(Context context, LinkedInContact contact, LinkedInListener listener) {
        RequestEncoder encoder = new LinkedInRequestWriter();
        ResponseDecoder decoder = new LinkedInReader();
        try {
            // Contact id, full-profile URL and full-profile key are written in this order, each
            // with type id 22.
            encoder.writeValue(contact.getContactId(), 22);
            encoder.writeValue(contact.getUserFullProfileLinkUrl(), 22);
            encoder.writeValue(contact.getUserFullProfileLinkKey(), 22);
        } catch (IOException e) {
            listener.onError(-1, e.getMessage());
            return;
        }
        String url = AppConstants.getInstance().getLinkedInContactProfileUrl();
        requester.execute(context, url, encoder, decoder, new ContactProfileCallback(this, listener));
    }

}
