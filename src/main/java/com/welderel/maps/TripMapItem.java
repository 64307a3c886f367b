/*
 * Map item for one trip location, optionally tied to an itinerary item. It builds the balloon
 * title, the address and the pin drawable from the item's numeric type (1 car rental, 2 flight, 3
 * hotel, 4 event, 5 meeting, 6 train, 10 booking). Whether the geo point is a start point picks
 * departure or pick-up wording over arrival or drop-off wording. Without an itinerary item, the
 * title and address come from the point's own Location.
 */
package com.welderel.maps;

import android.content.Context;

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
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.TripUtils;

public class TripMapItem extends MapItem<TripGeoPoint>
{

    private ItineraryItem2 item;

    /**
     * Used for points with no itinerary item, so getItem stays null and the Location fallbacks
     * apply.
     */
    public TripMapItem(TripGeoPoint point, int index) {
        super(point, null, null);
        this.setIndex(index);
    }

    public TripMapItem(TripGeoPoint point, ItineraryItem2 item, int index)
    {
        super(point, null, null);
        this.setIndex(index);
        this.item = item;
    }

    /**
     * The item must be non-null because its type is read first, and unknown types give an empty
     * title. A flight with code AB and count 123 gives AB 123 followed by the departure or arrival
     * label in parentheses. A car rental with the same pick-up and drop-off location ignores
     * departurePoint and shows the literal text car rental.
     */
    public static String describeItem(ItineraryItem2 item, boolean departurePoint)
    {
    	String title = "";
		String arrival = AppContext.getString(R.string.title_arrival);
		String departure = AppContext.getString(R.string.title_departure);
		String pickup = AppContext.getString(R.string.title_pickup);
		String dropoff = AppContext.getString(R.string.title_dropoff);
    	switch (item.getItemType())
    	{
    	case 1: // car rental
    		CarRental car = (CarRental)item;
    		title = String.format("%s (%s)", car.getRentalCompany(), car.isSameLocation() ? "car rental" : departurePoint ? pickup : dropoff);
    		break;
    	case 2: // flight
    		ItineraryDetail flightItinerary = ((FlightType)item).getFirstLeg();
    		title = String.format("%s %d (%s)", flightItinerary.getCode(), flightItinerary.getCount(), departurePoint ? departure : arrival);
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
    		title = String.format("%s (%s)", (departurePoint ? ((TrainType)item).getFirstLeg().getOrigin() : ((TrainType)item).getFirstLeg().getDestination()).getCity(), departurePoint ? departure : arrival);
    		break;
        case 5: // meeting
            title = ((Meeting)item).getTitle();
            break;
    	}
    	return title;
    }

    /**
     * A null point counts as not a start, which selects arrival or drop-off wording.
     */
    public static boolean isStartPoint(TripGeoPoint tripPoint)
    {
    	return tripPoint == null ? false : tripPoint.isStartPoint();
    }

    /**
     * Types without a case, including booking (10), fall back to the generic map_pin, and events
     * use the center pin.
     */
    public static int pinDrawableForType(int itemType)
    {
    	int pinType = R.drawable.map_pin;
    	switch(itemType)
    	{
    	case 2: // flight
    		pinType = R.drawable.map_pin_flight;
    		break;
    	case 6: // train
    		pinType = R.drawable.map_pin_train;
    		break;   		
    	case 1: // car rental
    		pinType = R.drawable.map_pin_car;
    		break;
    	case 3: // hotel
    		pinType = R.drawable.map_pin_hotel;
    		break;
    	case 4: // event
    		pinType = R.drawable.map_pin_center;
    		break;
        case 5: // meeting
            pinType = R.drawable.map_pin_meeting;
            break;
    	}
    	return pinType;    	
    }

    /**
     * Returns 0, not a drawable id, for a null item.
     */
    public static int getPinDrawable(Context context, ItineraryItem2 item)
    {
    	int image = 0;
    	if(item != null)
    		image = pinDrawableForType(item.getItemType());
    	return image;
    }

    /**
     * Null items and types without a case give an empty string. Flights use the name of the first
     * leg's origin or destination rather than an address. An event with a non-blank city yields
     * the literal text City center, not the city itself.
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
            if (flightLoc != null)
                address = flightLoc.getName();
    		break;
    	case 4: // event
    		Location eventLoc = ((ItineraryInfo)item).getLocation();
    		address = eventLoc != null && TripUtils.isNotBlank(eventLoc.getCity()) ? "City center" : "";
    		break;
    	}
    	return address;
    }

    public ItineraryItem2 getItem() {
        return item;
    }

    public String getTripTitle()
    {
    	return getItem() != null ? describeItem(getItem(), isStart()) : getPoint().getLocation().getName();
    }

    /**
     * Without an itinerary item, the Location's address is shown unless it equals the city, so
     * city Paris with address Paris gives an empty string. The city must be non-null here, because
     * equals is called on it.
     */
    public String getTripAddress()
    {
    	return getItem() != null ? describeLocation(getItem(), isStart()) : ((getPoint().getLocation().getCity().equals(getPoint().getLocation().getAddress())) ? "" : ( getPoint().getLocation().getAddress()));
    }

	public boolean isStart() {
		return isStartPoint(getPoint());
	}

}
