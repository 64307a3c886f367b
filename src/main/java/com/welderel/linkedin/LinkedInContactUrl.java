/*
 * Serializable pair of a link and its display name, used as the element type of LinkedInContact's
 * URL array; both are plain settable strings.
 */
package com.welderel.linkedin;

import java.io.Serializable;

public class LinkedInContactUrl implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mUrlLink;
    private String mUrlName;
	
	public String getUrlLink() {
		return mUrlLink;
	}
	public String getUrlName() {
		return mUrlName;
	}
	public void setUrlLink(String urlLink) {
		this.mUrlLink = urlLink;
	}
	public void setUrlName(String urlName) {
		this.mUrlName = urlName;
	}

	 
}
