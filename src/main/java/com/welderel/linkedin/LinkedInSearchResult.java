/*
 * Gathers one search result: a contacts array, a page token, a title, a total count and a flag for
 * more results.
 */
package com.welderel.linkedin;

public class LinkedInSearchResult {
    private String pageToken;
    private String title;
    private int totalCount;
    private boolean hasMore = false;
	private LinkedInContact [] contacts;
    
    public LinkedInSearchResult() {
    }
    
    public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
    public void setTitle(String title) {
		this.title = title;
	}
    
    /**
     * Stores the caller's array reference without copying it, so later changes to that array show
     * through getContacts.
     */
    public void setContacts(LinkedInContact [] contacts) {
		this.contacts = contacts;
	}
    public LinkedInContact [] getContacts() {
		return contacts;
	}
    
    public void setPageToken(String pageToken) {
		this.pageToken = pageToken;
	}

}
