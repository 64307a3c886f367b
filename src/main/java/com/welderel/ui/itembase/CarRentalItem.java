/*
 * Fills a car rental card from a CarRental itinerary item using the base class helpers. The
 * constructor caches the pick-up and drop-off section layouts and casts the item. bindViews calls
 * populateView first, then binds the header and both sections with date, time, location and map.
 * It goes on to confirmation and reservation, days and car type, phone and fax, price, membership,
 * agent info and notes. Section titles come from fixed string resources rather than from the item.
 */
package com.welderel.ui.itembase;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.maps.TripMapItem;

public class CarRentalItem extends UIBaseItem {

    private View pickUpLayout;
    private View dropOffLayout;
    private CarRental carBooking;

    public CarRentalItem(final View parentView, final ItineraryItem2 item, final Activity activity) {
        super(parentView, item, activity);
        pickUpLayout = parentView.findViewById(R.id.pick_up_layout);
        dropOffLayout = parentView.findViewById(R.id.drop_off_layout);

        // Throws ClassCastException for any item that is not a CarRental.
        carBooking = (CarRental)item;
    }

    /**
     * Hides the was-time view and the terminal and gate box in both sections; bindViews never
     * fills them for this card.
     */
    @Override
    protected void populateView() {
        pickUpLayout.findViewById(R.id.next_item_location_was_time).setVisibility(View.GONE);
        pickUpLayout.findViewById(R.id.next_item_terminal_gate_box).setVisibility(View.GONE);

        dropOffLayout.findViewById(R.id.next_item_location_was_time).setVisibility(View.GONE);
        dropOffLayout.findViewById(R.id.next_item_terminal_gate_box).setVisibility(View.GONE);
    }

    public void bindViews() {

        populateView();

        // The header's upper line is built from the rental company alone, and the lower line from
        // the pick-up location.
        String line1 = joinStrings(null, carBooking.getRentalCompany(), null);
        String line2 = getLocationString(carBooking.getPickupLocation());
        setTextOrHide(R.id.car_upper_text, line1, itemView);
        setTextOrHide(R.id.car_lower_text, line2, itemView);

        // pick up section
        ((TextView)pickUpLayout.findViewById(R.id.item_title)).setText(AppContext.getString(R.string.pick_up));
        setDateOrEmpty(pickUpLayout, R.id.next_item_location_time_first, carBooking.getPickUpDateTime());           // DOW
        setFormattedTime(pickUpLayout, R.id.next_item_location_time_time, carBooking.getPickUpDateTime());
        setTimeText(pickUpLayout, R.id.next_item_location_time_ampm, carBooking.getPickUpDateTime());

        Location location = carBooking.getPickupLocation();
        setDisplayName(R.id.next_item_location_time_second, location, pickUpLayout);            // Location Code

        // The true or false flag passed to TripMapItem selects the pick-up or drop-off side for
        // the map descriptions.
        setLocationMap(R.id.map_flight_item, location, TripMapItem.describeItem(carBooking, true), TripMapItem.describeLocation(carBooking, true), carBooking.getItemType(), pickUpLayout);

        // drop off section
        ((TextView)dropOffLayout.findViewById(R.id.item_title)).setText(AppContext.getString(R.string.pick_off));
        setDateOrEmpty(dropOffLayout, R.id.next_item_location_time_first, carBooking.getDropOffDateTime());           // DOW
        setFormattedTime(dropOffLayout, R.id.next_item_location_time_time, carBooking.getDropOffDateTime());
        setTimeText(dropOffLayout, R.id.next_item_location_time_ampm, carBooking.getDropOffDateTime());

        location = carBooking.getDropOffLocation();
        setDisplayName(R.id.next_item_location_time_second, location, dropOffLayout);            // Destination Code
        setLocationMap(R.id.map_flight_item, location, TripMapItem.describeItem(carBooking, false), TripMapItem.describeLocation(carBooking, false), carBooking.getItemType(), dropOffLayout);

        // This card uses setTextOrDash for the confirmation view, while the booking card uses
        // setTextOrHide for the same id.
        setTextOrDash(R.id.car_confirmation_value, carBooking.getConfirmationNumber(), itemView);            // confirmation number


        View reservationLayout = itemView.findViewById(R.id.car_reservation_value);
        String reservation = carBooking.getPnr();
        TextView reservationTextView = (TextView) reservationLayout;
        // Only a null PNR hides the row; the parent container is toggled so the row's title and
        // value show or hide together.
        if (reservation != null) {
            ((View) reservationTextView.getParent()).setVisibility(View.VISIBLE);
            reservationTextView.setText(reservation);
        } else {
            ((View) reservationTextView.getParent()).setVisibility(View.GONE);
        }

        // String.valueOf turns the day count into text, e.g. 3 becomes "3".
        setTextOrHide(R.id.car_days_value, String.valueOf(carBooking.getDays()), itemView);            // days

        setTextOrHide(R.id.car_type_value, carBooking.getCarType(), itemView);            // car rental type

        // phone & fax: when pickup & dropoff are equal, they appear only in the pickup section
        if (ServerUrlValidator.equalsIgnoreEmpty(carBooking.getPickupPhone(), carBooking.getDropoffPhone()) && carBooking.getDropoffPhone() != null) {
            setPhoneLink(activity, R.id.car_pick_up_phone_value, carBooking.getPickupPhone(), itemView);
            setTextOrHide(R.id.car_drop_off_phone_value, null, itemView);
            setFormattedText(R.id.car_pick_up_phone_title, R.string.text_phone, itemView, new Object[0]);
        } else {
            setPhoneLink(activity, R.id.car_pick_up_phone_value, carBooking.getPickupPhone(), itemView);
            setPhoneLink(activity, R.id.car_drop_off_phone_value, carBooking.getDropoffPhone(), itemView);
        }
        // Same rule for fax, except that the non-null check is on the pick-up fax.
        if (ServerUrlValidator.equalsIgnoreEmpty(carBooking.getPickupFax(), carBooking.getDropoffFax()) && carBooking.getPickupFax() != null) {
            setTextOrHide(R.id.car_pick_up_fax_value, carBooking.getPickupFax(), itemView);
            setTextOrHide(R.id.car_drop_off_fax_value, null, itemView);
            setFormattedText(R.id.car_pick_up_fax_title, R.string.text_fax, itemView, new Object[0]);
        } else {
            setTextOrHide(R.id.car_pick_up_fax_value, carBooking.getPickupFax(), itemView);
            setTextOrHide(R.id.car_drop_off_fax_value, carBooking.getDropoffFax(), itemView);
        }

        // The price view receives the total, the per-day price and the currency together.
        setRateText(R.id.car_price_value, carBooking.getPriceTotal(), carBooking.getPricePerDay(), carBooking.getCurrency(), itemView);           // Price

        setMembership(itemView, carBooking.getMembershipName(), carBooking.getMembershipNumber(), carBooking.getPoints());           // Membership

        setAgentInfo(activity, itemView, carBooking.getCode(), carBooking.getName2(), carBooking.getDate(), carBooking.getNote());           // Agent

        setNotes(itemView, carBooking.getNotes());           // notes
    }
}
