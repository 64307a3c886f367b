/*
 * Pin item tying a trip point to an itinerary item and building the balloon text for it. The
 * point's primary flag picks which end of a flight, car rental or transfer the title and address
 * describe. Label and subtitle are set directly by callers for item-map pins, and sequence records
 * the pin's position in the activity's overlay list.
 */
package com.welderel.maps;

import com.galletix.schemas.itinerary.CarRentalItem;
import com.galletix.schemas.itinerary.EventItem;
import com.galletix.schemas.itinerary.FlightItem;
import com.galletix.schemas.itinerary.FlightSegment;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.TextItem;
import com.galletix.schemas.itinerary.TransferItem;
import com.galletix.schemas.itinerary.TransferSegment;
import com.galletix.schemas.itinerary.TripItem;
import com.welderel.StringUtils;

public class KTripItemOverlay extends KBaseOverlayItem {

    private TripItem item;
    private int sequence;
    private String label;
    private String subtitle;

    public KTripItemOverlay(KTripGeoPoint point, TripItem item, int itemTypeId) {
        super(point);
        // The type id passed in, which is a pin drawable id at both call sites, is stored as the
        // base item's index.
        setIndex(itemTypeId);
        this.item = item;
    }

    /**
     * A missing point counts as not primary, so titles and addresses fall back to the arrival or
     * drop-off end.
     */
    private boolean isFromTrip() {
        KTripGeoPoint tripGeoPoint = getTripPoint();
        return tripGeoPoint == null ? false : tripGeoPoint.isPrimary();
    }

    public final TripItem getItem() {
        return item;
    }

    public final void setSequence(int value) {
        sequence = value;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final void setSubtitle(String value) {
        subtitle = value;
    }

    public final int getSequence() {
        return sequence;
    }

    public final String getLabel() {
        return label;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    // item types: 1 car rental, 2 flight, 3 text, 4 hotel, 5 event, 6 transfer
    public final String buildTitle() {
        // Requires a non-null item; it is only called for trip-map taps, where every pin is built
        // with one.
        TripItem item = this.item;
        boolean primary = this.isFromTrip();
        String title = "";
        // Unlisted types keep the empty title.
        switch (item.getType()) {
            case 2: {
                FlightSegment seg = ((FlightItem) item).getMainSegment();
                String datum = primary ? "departure" : "arrival";
                String fmt = "%s %d (%s)";
                // Example: airline code "AB", flight 123 and a primary point give "AB 123
                // (departure)".
                title = String.format(fmt, seg.getAirlineCode(), seg.getFlightNumber(), datum);
                break;
            }
            case 1: {
                CarRentalItem carRentalItem = (CarRentalItem) item;
                // A same-location rental reads "car rental"; otherwise the primary point is
                // labelled pick-up and the other drop-off, e.g. "Name (drop-off)".
                String datum = carRentalItem.isSameLocation() ? "car rental" : primary ? "pick-up" : "drop-off";
                String fmt = "%s (%s)";
                title = String.format(fmt, carRentalItem.getName(), datum);
                break;
            }
            case 3: {
                TextItem textItem = (TextItem) item;
                title = textItem.getTitle();
                break;
            }
            case 4: {
                HotelItem hotelItem = (HotelItem) item;
                Location location = hotelItem.getLocation();
                title = "";
                // Hotels are titled by their city alone; no city leaves the title empty.
                if (location != null && StringUtils.isNotEmpty(location.getCity())) {
                    title = location.getCity();
                }
                break;
            }
            case 5: {
                EventItem eventItem = (EventItem) item;
                title = eventItem.getTitle();
                break;
            }
            case 6: {
                TransferItem transferItem = (TransferItem) item;
                String datum = primary ? "departure" : "arrival";
                String fmt = "%s (%s)";
                TransferSegment seg = transferItem.getMainSegment();
                title = String.format(fmt, seg.getTitle(), datum);
                break;
            }
        }
        return title;
    }

    public final String buildAddress() {
        TripItem item = this.item;
        boolean primary = this.isFromTrip();
        // A null item, as on item-map pins, or an unlisted type gives an empty address.
        if (item != null)
            switch (item.getType()) {
                case 2: {
                    FlightSegment seg = ((FlightItem) item).getMainSegment();
                    String address = "";
                    if (seg != null) {
                        // Flights use the location's name rather than a street address, picking
                        // the departure end for the primary point.
                        Location location = primary ? seg.getDepartureLocation() : seg.getArrivalLocation();
                        if (location != null)
                            address = location.getName();
                    }
                    return address;
                }
                case 1:
                case 3:
                case 5:
                case 6: {
                    // These types resolve their end through the item's own getLocation(primary).
                    Location location = item.getLocation(primary);
                    return location != null ? location.getAddress() : "";
                }
                case 4: {
                    HotelItem hotelItem = (HotelItem) item;
                    Location location = hotelItem.getLocation();
                    boolean cityDefined = location != null && StringUtils.isNotEmpty(location.getCity());
                    // Hotels show the fixed text "City center" only when the title has a city, so
                    // title and address stay consistent.
                    String cityCenter = cityDefined ? "City center" : "";
                    return cityCenter;
                }
            }
        return "";
    }


}
