/*
 * Lists past trip destinations, each with a date range, trip id and location. PastItemDestination
 * is a non-static inner class, so creating one needs an enclosing PastLocationsResponse instance.
 */
package com.welderel.utils.json.networkobj;

import com.welderel.utils.json.parser.JsonLocation;
import com.welderel.utils.json.parser.JsonResponseHeader;

import java.util.ArrayList;
import java.util.Date;

public class PastLocationsResponse extends BaseJsonResponse{

    public PastLocationsResponse()
    {
    }

    public PastLocationsResponse(JsonResponseHeader header,
                                 ArrayList<PastItemDestination> destinations)
    {
        super(header);
        this.destinations = destinations;
    }

    public ArrayList<PastItemDestination> destinations;

    public class PastItemDestination {
        public Date startDate;
        public Date endDate;
        public String tripId;
        public JsonLocation location;
    }
}
