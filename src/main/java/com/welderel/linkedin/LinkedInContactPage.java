/*
 * Holds one page of contacts and the tokens for the next and previous pages. Nothing here sets the
 * tokens, so the list starts empty and both tokens start as empty strings rather than null.
 */
package com.welderel.linkedin;

import java.util.ArrayList;
import java.util.List;

public class LinkedInContactPage {

    private List<LinkedInContact> contacts = new ArrayList<LinkedInContact>();

    private String nextPageToken = "";
    private String prevPageToken = "";

    public List<LinkedInContact> getContacts() {
        // Returns the live list, not a copy, so adding to it changes this page's contents.
        return contacts;
    }
    public String getPrevPageToken() {
        return prevPageToken;
    }
    public String getNextPageToken() {
        return nextPageToken;
    }

}
