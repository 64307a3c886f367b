/*
 * Fills one train card from a train item, using only its first leg. The constructor finds the
 * departure and arrival sub-layouts and casts the item to TrainType. bind hides the gate and
 * was-time fields on both sides, writes the carrier header and the origin-to-destination range,
 * and fills each side with date, time, platform, station and map. It then fills the booking, seat,
 * phone, price, membership, agency and notes rows, each from a specific leg or train getter shown
 * in the code.
 */
package com.welderel.ui.itembase;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.TrainLeg;
import com.galletix.schemas.itinerary.TrainType;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.TripUtils;
import com.welderel.maps.TripMapItem;
import com.welderel.utils.StringUtils;

public class TrainItem extends UIBaseItem {

    private View trainDepartureLayout;
    private View trainArrivalLayout;
    private TrainType train;

    public TrainItem(View itemView, ItineraryItem2 item, Activity activity) {
        super(itemView, item, activity);
        trainDepartureLayout = itemView.findViewById(R.id.train_departure_layout);
        trainArrivalLayout = itemView.findViewById(R.id.train_arrival_layout);
        // The cast throws ClassCastException for any item that is not a TrainType.
        train = (TrainType) item;
    }

    @Override
    protected void populateView() {
        trainDepartureLayout.findViewById(R.id.next_item_gate).setVisibility(View.GONE);
        trainDepartureLayout.findViewById(R.id.next_item_location_was_time).setVisibility(View.GONE);
        trainArrivalLayout.findViewById(R.id.next_item_gate).setVisibility(View.GONE);
        trainArrivalLayout.findViewById(R.id.next_item_location_was_time).setVisibility(View.GONE);
    }

    public void bind() {

        populateView();
        // Only the first leg is shown; an empty leg list throws IndexOutOfBoundsException here.
        TrainLeg leg = train.getTrainLegs().get(0);

        String carrier = leg.getCarrier();
        // A non-null baggage value is appended to the carrier after one space, so carrier X with
        // baggage Y gives "X Y".
        if (leg.getBaggage() != null) {
            carrier += " " + leg.getBaggage();
        }
        String upper = joinStrings(null, carrier, null);
        String ln = getLocationRange(leg.getOrigin(), leg.getDestination());
        setTextOrHide(R.id.train_upper_text, upper, itemView);
        setTextOrHide(R.id.train_lower_text, ln, itemView);

        ((TextView)trainDepartureLayout.findViewById(R.id.item_title)).setText(AppContext.getString(R.string.title_departure));
        ((TextView)trainArrivalLayout.findViewById(R.id.item_title)).setText(AppContext.getString(R.string.title_arrival));

        setDateOrEmpty(trainDepartureLayout, R.id.next_item_location_time_first, leg.getStartDate3());
        setFormattedTime(trainDepartureLayout, R.id.next_item_location_time_time, leg.getStartDate3());
        setTimeText(trainDepartureLayout, R.id.next_item_location_time_ampm, leg.getStartDate3());

        // The departure platform comes from the leg's service name and the arrival platform from
        // its cabin; StringUtils.stripPrefix removes any ItineraryItem2.TERMINAL_KEYWORDS prefix,
        // and the result is passed along with the platform label.
        setPriceText(R.id.next_item_location_time_platform, AppContext.getString(R.string.text_platform), StringUtils.stripPrefix(leg.getServiceName(), ItineraryItem2.TERMINAL_KEYWORDS), trainDepartureLayout);
        setDisplayName(R.id.next_item_location_time_second, leg.getOrigin(), trainDepartureLayout);
        // describeItem and describeLocation get true for the departure side here and false for the
        // arrival side below.
        setLocationMap(R.id.map_flight_item, leg.getOrigin(), TripMapItem.describeItem(train, true), TripMapItem.describeLocation(train, true), train.getItemType() ,trainDepartureLayout);

        setDateOrEmpty(trainArrivalLayout, R.id.next_item_location_time_first, leg.getEndDate3());
        setFormattedTime(trainArrivalLayout, R.id.next_item_location_time_time, leg.getEndDate3());
        setTimeText(trainArrivalLayout, R.id.next_item_location_time_ampm, leg.getEndDate3());

        setPriceText(R.id.next_item_location_time_platform, AppContext.getString(R.string.text_platform), StringUtils.stripPrefix(leg.getCabin(), ItineraryItem2.TERMINAL_KEYWORDS), trainArrivalLayout);
        setDisplayName(R.id.next_item_location_time_second, leg.getDestination(), trainArrivalLayout);
        setLocationMap(R.id.map_flight_item, leg.getDestination(), TripMapItem.describeItem(train, false), TripMapItem.describeLocation(train, false), train.getItemType() , trainArrivalLayout);

        // The confirmation row shows the leg status.
        setTextOrDash(R.id.train_confirmation_value, leg.getStatus(), itemView);
        setTextOrHide(R.id.train_reservation_value, train.getPnr(), itemView);

        // The class, coach and seat rows show the leg's meal, seat and fare class values, in that
        // order.
        setTextOrHide(R.id.train_class_value, leg.getMeal(), itemView);
        setTextOrHide(R.id.train_coach_value, leg.getSeat(), itemView);
        setTextOrHide(R.id.train_seat_value, leg.getFareClass(), itemView);

        // When the booking class and the confirmation code match under
        // TripUtils.equalsIgnoreEmpty, the departure phone row shows the single number, the
        // arrival row gets null and the departure title becomes the plain phone label. The null
        // check keeps two absent values out of this branch. Otherwise the two rows show the two
        // values separately.
        if (TripUtils.equalsIgnoreEmpty(leg.getBookingClass(), leg.getConfirmationCode()) && leg.getBookingClass() != null) {
            setSkypeLink(R.id.train_phone_deptarture_value, leg.getBookingClass(), itemView);
            setSkypeLink(R.id.train_phone_arrival_value, null, itemView);
            setFormattedText(R.id.train_phone_deptarture_title, R.string.text_phone, itemView);

        } else {
            setSkypeLink(R.id.train_phone_deptarture_value, leg.getBookingClass(), itemView);
            setSkypeLink(R.id.train_phone_arrival_value, leg.getConfirmationCode(), itemView);
        }

        // The price row uses format_simple_price with the terminal and gate values only when the
        // terminal is non-empty; otherwise setTextOrHide is passed null for that row.
        if (StringUtils.nullToEmpty(leg.getTerminal()).length() > 0) {
            setFormattedTextOrHide(R.id.train_price_value, itemView, R.string.format_simple_price, StringUtils.nullToEmpty(leg.getTerminal()), leg.getGate());
        } else {
            setTextOrHide(R.id.train_price_value, null, itemView);
        }

        setMembership(itemView, leg.getProviderCode(), leg.getProviderName(), leg.getExternalId());
        setAgentInfo(activity, itemView, train.getAgencyName(), train.getAgencyPhone(), train.getAgencyUrl());

        // The notes row is filled from the leg's operating carrier value.
        setNotes(itemView, leg.getOperatingCarrier());
    }
}
