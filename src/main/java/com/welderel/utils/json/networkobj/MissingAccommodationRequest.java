/*
 * Builds hotel search parameters from a notification action's extras plus the requested image
 * size.
 */
package com.welderel.utils.json.networkobj;

import com.galletix.schemas.itinerary.NotificationAction;

public class MissingAccommodationRequest{

    public MissingAccommodationRequest(NotificationAction action, int imageWidth, int imageHeight)
    {
        loadFromItinerary(action);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    private void loadFromItinerary(NotificationAction action)
    {
        startDate = action.getExtra("checkInDate");
        endDate = action.getExtra("checkOutDate");
        // Both coordinates must be present and numeric: a null value makes Double.parseDouble
        // throw NullPointerException and bad text NumberFormatException, failing the constructor.
        lon = Double.parseDouble(action.getExtras().get("longCity"));
        lat = Double.parseDouble(action.getExtras().get("latCity"));
    }

    public String startDate;
    public String endDate;
    public Double lat;
    public Double lon;
    public int imageWidth;
    public int imageHeight;
}
