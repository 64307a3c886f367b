/*
 * Overlay item wrapping one itinerary item for the Amazon map. The title and address are
 * recomputed on each call from the item type and from whether the geo point is a start point. They
 * follow the same rules as TripMapItem but use fixed English labels instead of string resources.
 * Label, detail and type code are filled in through setters and returned unchanged, and
 * KBaseItemizedOverlay shows the label and detail in ITEM_MAP mode.
 */
package com.welderel.maps.amazon;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.TrainType;
import com.welderel.TripUtils;

public class KTripItemOverlay extends KBaseOverlayItem {

    private ItineraryItem2 item;
    private int typeCode;
    private String label;
    private String detail;

    public KTripItemOverlay(KTripGeoPoint point, ItineraryItem2 item, int index)
    {
        super(point, null, null);
        this.setIndex(index);
        this.item = item;
    }

    /**
     * Needs a non-null item, and unknown types give an empty string. A train whose first leg
     * starts in Lyon gives Lyon (departure) when departurePoint is true; otherwise it gives the
     * destination city followed by (arrival).
     */
    public static String describeItem(ItineraryItem2 item, boolean departurePoint)
    {
    	String title = "";
    	switch (item.getItemType())
    	{
    	case 1: // car rental
    		CarRental car = (CarRental)item;
    		title = String.format("%s (%s)", car.getRentalCompany(), car.isSameLocation() ? "car rental" : departurePoint ? "pick-up" : "drop-off");
    		break;
    	case 2: // flight
    		ItineraryDetail flightItinerary = ((FlightType)item).getFirstLeg();
    		title = String.format("%s %d (%s)", flightItinerary.getCode(), flightItinerary.getCount(), departurePoint ? "departure" : "arrival");
    		break;
    	case 3: // hotel
    		title = ((HotelItem)item).getHotelName();
    		break;
    	case 10: // booking
    		title = ((Booking)item).getExtra().getTitle();
    		break;
    	case 4: // event
    		Location eventLoc = ((ItineraryInfo)item).getLocation();
    		title = eventLoc != null && TripUtils.isNotBlank(eventLoc.getCity())? eventLoc.getCity() : "";
    		break;
    	case 6: // train
    		title = String.format("%s (%s)", (departurePoint ? ((TrainType)item).getFirstLeg().getOrigin() : ((TrainType)item).getFirstLeg().getDestination()).getCity(), departurePoint ? "departure" : "arrival");
    		break;
   	case 5: // meeting
   	    title = ((Meeting)item).getTitle();
   	break;
    	}
    	return title;
    }

    /**
     * A null point counts as not a start.
     */
    public static boolean isStartPoint(KTripGeoPoint tripPoint)
    {
    	return tripPoint == null ? false : tripPoint.isStartPoint();
    }

    /**
     * Unlike describeItem, this accepts a null item and returns an empty string. Flights give the
     * first leg's location name, and events give the literal text City center when a city is set.
     */
    public static String describeLocation(ItineraryItem2 item, boolean departurePoint)
    {
    	String address = "";
        if (item == null)
            return address;

    	switch (item.getItemType())
    	{
    	case 1: // car rental
        case 10: // booking
    	case 3: // hotel
        case 5: // meeting
        case 6: // train
    		Location hotelLoc = item.resolveLocation(departurePoint);
    		address = hotelLoc == null ? "" : hotelLoc.getAddress();
    		break;
    	case 2: // flight
    		ItineraryDetail flightItinerary = ((FlightType)item).getFirstLeg();
    		Location flightLoc = flightItinerary == null ? null : (departurePoint ? flightItinerary.getOrigin() : flightItinerary.getDestination());
            if(flightLoc != null)
                address = flightLoc.getName();
    		break;
    	case 4: // event
    		Location eventLoc = ((ItineraryInfo)item).getLocation();
    		address = eventLoc != null && TripUtils.isNotBlank(eventLoc.getCity()) ? "City center" : "";
    		break;
    	}
    	return address;
    }

    public void setLabel(String label) {
        this.label = label;
    }
	


    public ItineraryItem2 getItem() {
        return item;
    }
    
    /**
     * Stored only, and read back solely through getTypeCode.
     */
    public void setTypeCode(int type)
    {
    	this.typeCode = type;
    }

    public void setDetail(String detail)
    {
    	this.detail = detail;
    }

    /**
     * Throws if no itinerary item was given, since describeItem reads its type. getAddress returns
     * an empty string in that case instead.
     */
    public String getItemTitle()
    {
    	return describeItem(item, isStart());
    }

    public String getAddress()
    {
    	return describeLocation(item, isStart());
    }

    public boolean isStart() {
		return isStartPoint(getGeoPoint());
	}

    public int getTypeCode() {
        return typeCode;
    }

    /**
     * Null until setLabel is called.
     */
    public String getLabel()
    {
    	return label;
    }
    
    public String getDetail()
    {
    	return detail;
    }


	
}
