/*
 * Builds a path-style event name from a page type and an optional event, then reports it through
 * the application's trackEvent with a category and a label.
 */
package com.welderel.utils;

import com.welderel.LocalApplication;

public class PageTracker {

    public static void trackPage(String pageType, LocalApplication app, String eventName)
    {
        trackPage(pageType, app, eventName, null, null);
    }

    public static void trackPage(String pageType, LocalApplication app, String eventName, String category)
    {
        trackPage(pageType, app, eventName, category, null);
    }

    /**
     * A null category becomes S_O and a null label becomes empty. For example, pageType trip with
     * eventName share sends /trip/share, and with a null eventName it sends just /trip.
     */
    public static void trackPage(String pageType, LocalApplication app, String eventName, String category, String label)
	{
        if (category == null)
            category = "S_O";
        if(label == null)
            label = "";

		if(eventName == null)
			eventName = "/" + pageType;
		else
			eventName = "/" + pageType + "/" + eventName;

        app.trackEvent(eventName, category, label);
	}

}
