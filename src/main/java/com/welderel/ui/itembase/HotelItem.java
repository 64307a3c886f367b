/*
 * Fills one hotel card of an itinerary from a hotel item. The constructor finds the check-in and
 * check-out sub-layouts and keeps the item cast to the hotel schema type. bind first calls
 * populateView to hide the time, gate and platform fields those shared sub-layouts carry, then
 * writes the name, address, phone, dates, map, booking and agency rows through the UIBaseItem
 * setters. The check-in block gets the address line and the map, while the check-out block shows
 * only its title and date.
 */
package com.welderel.ui.itembase;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.maps.TripMapItem;

public class HotelItem extends UIBaseItem {

    private View checkInLayout;
    private View checkOutLayout;
    private com.galletix.schemas.itinerary.HotelItem hotel;

    public HotelItem(View itemView, ItineraryItem2 item, Activity activity) {
        super(itemView, item, activity);
        checkInLayout = itemView.findViewById(R.id.check_in_layout);
        checkOutLayout = itemView.findViewById(R.id.check_out_layout);
        // The cast throws ClassCastException when the item is not the hotel schema type, so only
        // hotel items can build this card.
        hotel = (com.galletix.schemas.itinerary.HotelItem) item;
    }

    @Override
    protected void populateView() {
        // The check-in and check-out blocks reuse a layout built for timed transport legs; a hotel
        // shows only a date on each side, so the was-time, platform, gate, time and AM/PM fields
        // are hidden here.
        checkInLayout.findViewById(R.id.next_item_location_was_time).setVisibility(View.GONE);
        checkInLayout.findViewById(R.id.next_item_location_time_platform).setVisibility(View.GONE);
        checkInLayout.findViewById(R.id.next_item_gate).setVisibility(View.GONE);
        checkInLayout.findViewById(R.id.next_item_location_time_time).setVisibility(View.GONE);
        checkInLayout.findViewById(R.id.next_item_location_time_ampm).setVisibility(View.GONE);

        checkOutLayout.findViewById(R.id.next_item_location_was_time).setVisibility(View.GONE);
        checkOutLayout.findViewById(R.id.next_item_location_time_platform).setVisibility(View.GONE);
        checkOutLayout.findViewById(R.id.next_item_gate).setVisibility(View.GONE);
        checkOutLayout.findViewById(R.id.next_item_location_time_time).setVisibility(View.GONE);
        checkOutLayout.findViewById(R.id.next_item_location_time_ampm).setVisibility(View.GONE);
        // Only check-out also hides its location line and map, because bind writes the address and
        // the map into the check-in block alone.
        checkOutLayout.findViewById(R.id.next_item_location_time_second).setVisibility(View.GONE);
        checkOutLayout.findViewById(R.id.map_flight_item).setVisibility(View.GONE);
    }

    public void bind() {

        // populateView runs first, and bind never writes to the fields it hid, so those fields
        // stay hidden.
        populateView();

        String hotelName = hotel.getHotelName() ;
        String upper = joinStrings(null, hotelName, null);
        String ln = getLocationString(hotel.getLocation());
        setTextOrHide(R.id.hotel_upper_text, upper, itemView);
        setTextOrHide(R.id.hotel_lower_text, ln, itemView);
        ((TextView)checkInLayout.findViewById(R.id.item_title)).setText(AppContext.getString(R.string.check_in_text));
        ((TextView)checkOutLayout.findViewById(R.id.item_title)).setText(AppContext.getString(R.string.check_out_text));

        // The same location feeds the lower header line as well as the check-in address and map.
        Location address = hotel.getLocation();
        setLocationText(R.id.next_item_location_time_second, address, checkInLayout);
        setSkypeLink(R.id.hotel_phone_value, hotel.getPhone(), itemView);

        setDateOrEmpty(checkInLayout, R.id.next_item_location_time_first, hotel.getCheckin());
        setDateOrEmpty(checkOutLayout, R.id.next_item_location_time_first, hotel.getCheckout());

        // The map goes into the check-in block; describeItem and describeLocation get true, the
        // same flag the train card passes for its departure side.
        setLocationMap(R.id.map_flight_item, address, TripMapItem.describeItem(hotel, true), TripMapItem.describeLocation(hotel, true), hotel.getItemType(), checkInLayout);

        setTextOrDash(R.id.hotel_confirmation_value, hotel.getConfirmationNumber(), itemView);
        setTextOrHide(R.id.hotel_reservation_value, hotel.getPnr(), itemView);
        // String.valueOf turns the nights value into text before it is passed to the row.
        setTextOrHide(R.id.hotel_nigths_value, String.valueOf(hotel.getNights()) , itemView);
        setTextOrHide(R.id.hotel_fax_value, hotel.getFax(), itemView);

        setTextOrHide(R.id.hotel_room_type_value, hotel.getRoomType(), itemView);
        setTextOrHide(R.id.hotel_breakfast_value, hotel.getBreakfast(), itemView);

        setRateText(R.id.hotel_price_value, hotel.getDailyPrice(), hotel.getCurrency(), null, itemView);
        setMembership(itemView, hotel.getProviderCode(), hotel.getProviderName(), hotel.getExternalId());
        setAgentInfo(activity, itemView, hotel.getAgencyName(), hotel.getAgencyPhone(), hotel.getAgencyUrl());

        setNotes(itemView, hotel.getNotes());


    }
}
