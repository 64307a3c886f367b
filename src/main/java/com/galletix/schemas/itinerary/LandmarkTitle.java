/*
 * A plain title row for the landmarks list: it shows the given text, is never enabled, and has no
 * booking request parameters.
 */
package com.galletix.schemas.itinerary;

import com.welderel.ui.LandmarksAdapter;

public class LandmarkTitle implements LandmarksAdapter.LandmarkItemListBase {

	private String title;
	
	public LandmarkTitle(String title) {
		super();
		this.title = title;
	}

	public boolean isEnabled() {
		return false;
	}

	public String getText() {
		return title;
	}

	public String getBookingRequestParams() {
		return "";
	}

}
