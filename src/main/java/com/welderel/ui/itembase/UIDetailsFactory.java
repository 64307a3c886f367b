/*
 * Fills an activity's detail screen for one itinerary item (a flight, a flight-status result, a
 * hotel, a car rental, a meeting or a train) by loading a layout and pushing the item's fields
 * into its views through the activity's helper setters. Each build method first sets the content
 * view, because every later view lookup and setter works on that layout. It then casts the item,
 * returns early on null, writes the header and sections, and finally wires the footer action
 * button. The flight screens also choose the most relevant times, colour and annotate them from
 * the flight status, and mark changed terminals and gates. The gold setting decides whether actual
 * and estimated times and the live status panel are used, or only scheduled times and an inactive
 * panel.
 */
package com.welderel.ui.itembase;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.ContactInfo;
import com.galletix.schemas.itinerary.Flight;
import com.galletix.schemas.itinerary.FlightLeg;
import com.galletix.schemas.itinerary.FlightStatus;
import com.galletix.schemas.itinerary.Hotel;
import com.galletix.schemas.itinerary.ItemBase;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.Train;
import com.galletix.schemas.itinerary.TrainLeg;
import com.galletix.utils.DateUtils;
import com.welderel.ApplicationContextHolder;
import com.welderel.BillingActivity;
import com.welderel.Dao;
import com.welderel.ItemBaseActivity;
import com.welderel.ItemViewNavigationActivity;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.Utils;
import com.welderel.maps.TripMapOverlay;
import com.welderel.utils.StrUtils;
import com.welderel.utils.Wlg;

import java.util.Calendar;
import java.util.Date;

/**
 * Keeps no state of its own apart from two constants, so the methods can be called from any detail
 * activity on the UI thread with no setup.
 */
public class UIDetailsFactory {

	/**
	 * Used only as the log tag for the debug lines in showDetailUpdates.
	 */
	private static final String TAG = UIDetailsFactory.class.getSimpleName();
	/**
	 * The two placeholders take the time string and then the AM/PM string with no space between
	 * them; with "10:30" and "PM" the view reads "(Was 10:30PM)".
	 */
	private static final String PREV_TIME = "(Was %s%s)";

    /**
     * Builds the full flight screen; the gold flag read below is used for the times shown, the
     * footer button and whether the status panel shows live data or an inactive prompt.
     */
    public static void buildFlightDetails(ItemViewNavigationActivity ctx, ItemBase item)  {
        // Must come first: the header icon, every ctx setter and every findViewById below resolve
        // views in this layout.
        ctx.setContentView(R.layout.item_view_flight2);
        ImageView im = (ImageView) ctx.findViewById(R.id.header_icon);
        im.setVisibility(View.VISIBLE);
        im.setImageResource(R.drawable.flight_header_icon);

        // Read once and reused for dates, button and panel, so all parts of the screen agree even
        // if the setting changes mid-build.
        boolean isGold = SettingsManager.getInstance(ApplicationContextHolder.get()).isGold();

        // A null item passes the cast and returns here, after the header icon is already visible,
        // leaving the rest of the layout unfilled; an item of another type fails the cast instead.
        final Flight flight = (Flight) item;
        if (flight == null)
            return;

        // Only the first leg is shown, so the leg list must have at least one entry.
        FlightLeg fl = flight.getFlightLeg().get(0);

        //HEADER SECTION
        ctx.initNavigation();
        // The first header line joins the two cities with " to ", the second joins airline name
        // and flight number with a space.
        ctx.setHeader(ctx.headerLineFormatter(" to ", fl.getOriginLocation().getCity(), fl.getDestinationLocation().getCity()),
                ctx.headerLineFormatter(" ", fl.getAirlineName(), fl.getNumber().toString()));
        //DEPARTURE SECTION
        ctx.setText(R.id.txt_address1, String.format("%s (%s)", StrUtils.getNotNullString(fl.getOriginLocation().getName()), StrUtils.getNotNullString(fl.getOriginAirportCode())));

        // With gold on, an actual or else estimated departure replaces the scheduled one; see
        // getMostRelevantOriginalDate.
        setOriginalDateTime(ctx, getMostRelevantOriginalDate(flight, isGold));

        // Terminal and gate have the prefixes in ItemBase.UNWANTED_PREFIXES removed before
        // display.
        ctx.setMustFieldText(R.id.txt_departure_terminal, StrUtils.removePrefix(fl.getOriginTerminal(), ItemBase.UNWANTED_PREFIXES), " ");
        ctx.setMustFieldText(R.id.txt_departure_gate, StrUtils.removePrefix(fl.getOriginGate(), ItemBase.UNWANTED_PREFIXES));
        // The true flag asks TripMapOverlay for the departure-side address; the arrival button
        // passes false.
        ctx.setMapButtonLocation(R.id.btn_map1, fl.getOriginLocation(), TripMapOverlay.getAddressForMapByItem(flight, true), TripMapOverlay.getTitleFromLocation(fl.getOriginLocation()));

        //ARRIVAL SECTION

        setDestinationDateTime(ctx, getMostRelevantDestinationDate(flight, isGold));


        ctx.setText(R.id.txt_address2, String.format("%s (%s)", StrUtils.getNotNullString(fl.getDestinationLocation().getName()), StrUtils.getNotNullString(fl.getDestinationAirportCode())));
        ctx.setMustFieldText(R.id.txt_arrival_terminal, StrUtils.removePrefix(fl.getDestinationTerminal(), ItemBase.UNWANTED_PREFIXES), " ");
        ctx.setMustFieldText(R.id.txt_arrival_gate, StrUtils.removePrefix(fl.getDestinationGate(), ItemBase.UNWANTED_PREFIXES));
        ctx.setMapButtonLocation(R.id.btn_map2, fl.getDestinationLocation(), TripMapOverlay.getAddressForMapByItem(flight, false), TripMapOverlay.getTitleFromLocation(fl.getDestinationLocation()));

        // A null price becomes "" and fails the length test, so the price view gets null; any
        // non-empty price, even spaces, goes through the price format with the currency.
        if (StrUtils.getNotNullString(fl.getPrice()).length() > 0)
            ctx.setTextFormatted(R.id.txt_price, R.string.format_simple_price, StrUtils.getNotNullString(fl.getPrice()), fl.getCurrency());
        else ctx.setText(R.id.txt_price, null);


        ctx.setMustFieldText(R.id.txt_eticket, fl.getEticket());
        ctx.setMustFieldText(R.id.txt_confirmation_code, fl.getConfirmationNumber());
        ctx.setText(R.id.txt_reservation_code, flight.getPNR());

        ctx.setDuration(R.id.txt_duration, fl.getDuration());
        ctx.setText(R.id.txt_class, fl.getFareType());
        ctx.setText(R.id.txt_seat, fl.getSeat());
        ctx.setText(R.id.txt_meal, fl.getMeal());
        ctx.setText(R.id.txt_airline, fl.getAirlineName());
        ctx.setText(R.id.txt_airplane, fl.getEquipment());
        ctx.setText(R.id.txt_notes, fl.getNotes());

        ctx.setText(R.id.operating_airline_code, fl.getOperatingAirlineCode());
        ctx.setText(R.id.operating_airline_name, fl.getOperatingAirlineName());
        // Both "0" and null count as no operating number; the literal-first equals keeps the null
        // case from throwing.
        if ("0".equals(fl.getOperatingNumber()) || fl.getOperatingNumber() == null) {
            ctx.setText(R.id.operating_number, null);
        } else {
            ctx.setText(R.id.operating_number, fl.getOperatingNumber());
        }
        // Runs after the three operating fields are filled, so it sees their final content.
        ctx.hideEmptyBoxView(R.id.flight_operating_box, 2);

        ctx.setText(R.id.membership_program_name, fl.getMembershipName());
        ctx.setText(R.id.membership_program_number, fl.getMembershipNumber());
        ctx.setText(R.id.membership_program_milage, fl.getMileage());
        ctx.hideEmptyBoxView(R.id.membership_program, 2);

        ctx.setText(R.id.booking_website_name, flight.getBookingWebsiteName());
        ctx.setTextUrl(R.id.booking_website_url, flight.getBookingWebsiteUrl());
        ctx.setTextPhone(R.id.booking_website_phone_number, flight.getBookingWebsitePhoneNumber());
        ctx.setTextDateDisableOnNull(R.id.booking_date, flight.getBookingDate());
        ctx.setText(R.id.booking_confirmation_number, flight.getBookingConfirmationNumber());
        ctx.setText(R.id.booking_itinerary_number, flight.getBookingItineraryNumber());
        ctx.hideEmptyBoxView(R.id.booking_details, 2);

        ctx.setText(R.id.baggage_last_checkIn, fl.getLastCheckIn());
        ctx.setText(R.id.baggage_allowed_amount, fl.getBaggageAllowedAmount());
        ctx.setText(R.id.baggage_allowed_weight, fl.getBaggageAllowedWeight());
        // Unlike the fare price above, isBlank is used here, so a price of only spaces is treated
        // as missing and the view is set to null.
        if (!StrUtils.isBlank(fl.getBaggagePrice()))
            ctx.setTextFormatted(R.id.baggage_price, R.string.format_simple_price, fl.getBaggagePrice(), StrUtils.getNotNullString(fl.getBaggageCurrency()));
        else
            ctx.setText(R.id.baggage_price, null);
        ctx.hideEmptyBoxView(R.id.flight_baggage_box, 2);

        // Only the button is null-checked; the buttons_footer container itself must be present in
        // the layout.
        Button btn = (Button) ctx.findViewById(R.id.buttons_footer).findViewById(R.id.details_action_button);
		if (btn != null) {
			// Without gold the button offers a status check with its own icon; with gold the
			// status is already shown on screen, so the button gives directions instead.
			if (!isGold) {
				btn.setText(R.string.text_check_flight_status);
				btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_status_btn, 0, 0, 0);
				ctx.initCheckFlightButton(btn);
			} else {
				btn.setText(R.string.text_get_directions);
				ctx.initGetDirectionsButton(btn);
			}
		}


        // With gold the status panel is filled from the flight's departure and arrival status
        // objects, then the update time and change markers are shown.
        if (isGold) {
            FlightStatus status = flight.getFlightStatus();

            ctx.setText(R.id.flight_baggage_claim, flight.getBaggageClaim());

            if (status != null) {
                // Defaults for any colour other than RED or GREEN, including null, since
                // equalsIgnoreCase on the literal returns false for null.
                int color = R.drawable.status_active;
                int statusIconRes = R.drawable.flight_status_monitored;
                if ("RED".equalsIgnoreCase(status.getColor())) {
                    color = R.drawable.status_delayed;
                    statusIconRes = R.drawable.flight_status_delayed;
                } else if ("GREEN".equalsIgnoreCase(status.getColor())) {
                    color = R.drawable.status_on_time;
                    statusIconRes = R.drawable.flight_status_ontime;
                }

                LinearLayout panel = (LinearLayout) ctx.findViewById(R.id.flight_status_panel);
                panel.setBackgroundResource(color);
                ctx.setImageViewResource(R.id.flight_status_icon, statusIconRes);
                TextView text = (TextView) ctx.findViewById(R.id.flight_status);
                // A blank status text, including one of only spaces, falls back to a fixed
                // monitored message.
                if (!StrUtils.isBlank(status.getText())) {
                    text.setText(status.getText());
                } else {
                    text.setText("Flight is monitored");//TODO: Extract to values
                }

                // Departure handling runs only when the status has a non-empty code, while arrival
                // handling below runs whenever an arrival status exists, whatever its code.
                if (!StrUtils.isEmpty(status.getCode())) {
                    handleDepartureStatusCode(flight, status, ctx);
                }
            }

            FlightStatus arrivalStatus = flight.getArrivalFlightStatus();
            if (arrivalStatus != null) {
                handleArrivalStatusCode(flight, arrivalStatus, ctx);
            }

            // Shows when data was last refreshed, then tags any changed terminal or gate with
            // "(Updated)".
            showLastDetailsUpdate(ctx);
            showDetailUpdates(flight, ctx);


        } else {
            // Without gold the panel shows an inactive background and fixed text, and tapping it
            // opens BillingActivity.
            LinearLayout panel = (LinearLayout) ctx.findViewById(R.id.flight_status_panel);
            panel.setBackgroundResource(R.drawable.status_inactive);
            ((TextView) ctx.findViewById(R.id.flight_status)).setText("Flight not monitored");

            panel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ctx.startActivity(new Intent(ctx, BillingActivity.class));
				}
			});

        }
    }

    /**
     * Fills the flight-status result layout; it always uses actual or estimated times, skips
     * navigation setup, booking, membership and baggage boxes, the last-update line and the footer
     * button, and clears the airline field.
     */
    public static void buildFlightStatusDetails(ItemBaseActivity ctx, ItemBase item)  {
        ctx.setContentView(R.layout.flight_status_result);
        ImageView im = (ImageView) ctx.findViewById(R.id.header_icon);
        im.setVisibility(View.VISIBLE);
        im.setImageResource(R.drawable.flight_status_header);

        final Flight flight = (Flight) item;
        if (flight == null)
            return;

        FlightLeg fl = flight.getFlightLeg().get(0);

        // Same header lines as buildFlightDetails, built from the first leg.
        ctx.setHeader(ctx.headerLineFormatter(" to ", fl.getOriginLocation().getCity(), fl.getDestinationLocation().getCity()),
                ctx.headerLineFormatter(" ", fl.getAirlineName(), fl.getNumber().toString()));

        ctx.setText(R.id.txt_address1, String.format("%s (%s)", StrUtils.getNotNullString(fl.getOriginLocation().getName()), StrUtils.getNotNullString(fl.getOriginAirportCode())));
        // Passing true makes actual or estimated times win regardless of the user's setting.
        setOriginalDateTime(ctx, getMostRelevantOriginalDate(flight, true));

        // Uses plain setText rather than setMustFieldText, so terminal and gate are handled like
        // optional fields on this screen.
        ctx.setText(R.id.txt_departure_terminal, StrUtils.removePrefix(fl.getOriginTerminal(), ItemBase.UNWANTED_PREFIXES));
        ctx.setText(R.id.txt_departure_gate, StrUtils.removePrefix(fl.getOriginGate(), ItemBase.UNWANTED_PREFIXES), View.INVISIBLE);

        // Baggage claim is set here for every result, while buildFlightDetails sets it only with
        // gold.
        ctx.setText(R.id.flight_baggage_claim, flight.getBaggageClaim());
        ctx.setMapButtonLocation(R.id.btn_map1, fl.getOriginLocation(), TripMapOverlay.getAddressForMapByItem(flight, true), TripMapOverlay.getTitleFromLocation(fl.getOriginLocation()));

        // ARRIVAL SECTION
        setDestinationDateTime(ctx, getMostRelevantDestinationDate(flight, true));

        ctx.setText(R.id.txt_address2, String.format("%s (%s)", StrUtils.getNotNullString(fl.getDestinationLocation().getName()), StrUtils.getNotNullString(fl.getDestinationAirportCode())));
        ctx.setText(R.id.txt_arrival_terminal, StrUtils.removePrefix(fl.getDestinationTerminal(), ItemBase.UNWANTED_PREFIXES));
        ctx.setText(R.id.txt_arrival_gate, StrUtils.removePrefix(fl.getDestinationGate(), ItemBase.UNWANTED_PREFIXES), View.INVISIBLE);
        ctx.setMapButtonLocation(R.id.btn_map2, fl.getDestinationLocation(), TripMapOverlay.getAddressForMapByItem(flight, false), TripMapOverlay.getTitleFromLocation(fl.getDestinationLocation()));


        // Same price rule as the flight screen: null or empty price clears the view.
        if (StrUtils.getNotNullString(fl.getPrice()).length() > 0)
            ctx.setTextFormatted(R.id.txt_price, R.string.format_simple_price, StrUtils.getNotNullString(fl.getPrice()), fl.getCurrency());
        else ctx.setText(R.id.txt_price, null);

        ctx.setDuration(R.id.txt_duration, fl.getDuration());

        ctx.setText(R.id.txt_class, fl.getFareType());
        ctx.setText(R.id.txt_seat, fl.getSeat());
        ctx.setText(R.id.txt_meal, fl.getMeal());
        // The airline view is cleared on this screen.
        ctx.setText(R.id.txt_airline, null);
        ctx.setText(R.id.txt_airplane, fl.getEquipment());

        // Same colour-to-background and icon mapping as buildFlightDetails; both copies need the
        // same change if the mapping changes.
        FlightStatus status = flight.getFlightStatus();
        if (status != null) {
            int color = R.drawable.status_active;
            int statusIconRes = R.drawable.flight_status_monitored;
            if ("RED".equalsIgnoreCase(status.getColor())) {
                color = R.drawable.status_delayed;
                statusIconRes = R.drawable.flight_status_delayed;
            } else if ("GREEN".equalsIgnoreCase(status.getColor())) {
                color = R.drawable.status_on_time;
                statusIconRes = R.drawable.flight_status_ontime;
            }

            LinearLayout panel = (LinearLayout) ctx.findViewById(R.id.flight_status_panel);
            panel.setBackgroundResource(color);
            ctx.setImageViewResource(R.id.flight_status_icon, statusIconRes);
            TextView text = (TextView) ctx.findViewById(R.id.flight_status);
            if (!StrUtils.isBlank(status.getText())) {
                text.setText(status.getText());
            } else {
                text.setText("Flight is monitored");//TODO: Extract to values
            }

            // As on the flight screen, departure handling needs a non-empty code, but arrival
            // handling does not.
            if (!StrUtils.isEmpty(status.getCode())) {
                handleDepartureStatusCode(flight, status, ctx);
            }
        }

        FlightStatus arrivalStatus = flight.getArrivalFlightStatus();
        if (arrivalStatus != null) {
            handleArrivalStatusCode(flight, arrivalStatus, ctx);
        }

        // Marks changed terminals and gates; no last-update line is shown on this screen.
        showDetailUpdates(flight, ctx);

    }

    /**
     * For each of the four previous values (departure terminal and gate, arrival terminal and
     * gate), a non-blank previous value sets the matching marker view to "(Updated)"; a blank one
     * leaves that view untouched. Debug logging of current against previous values runs only when
     * debug is on and the flight has a first leg.
     */
    public static void showDetailUpdates(Flight flight, ItemBaseActivity ctx) {

        if (!StrUtils.isBlank(flight.getDeparturePreviousTerminal())) {
            ctx.setText(R.id.txt_departure_prev_terminal, "(Updated)");
            if (Wlg.isDebugEnabled() && flight.getFirstLeg() != null)
                Wlg.d(TAG, "getOriginTerminal=" + flight.getFirstLeg().getOriginTerminal() + " " + flight.getDeparturePreviousTerminal());
        }

        if (!StrUtils.isBlank(flight.getDeparturePreviousGate())) {
            ctx.setText(R.id.txt_departure_prev_gate, "(Updated)");
            if (Wlg.isDebugEnabled() && flight.getFirstLeg() != null)
                Wlg.d(TAG, "getOriginGate=" + flight.getFirstLeg().getOriginGate() + " " + flight.getDeparturePreviousGate());
        }

        if (!StrUtils.isBlank(flight.getArrivalPreviousTerminal())) {
            ctx.setText(R.id.txt_arrival_prev_terminal, "(Updated)");
            if (Wlg.isDebugEnabled() && flight.getFirstLeg() != null)
                Wlg.d(TAG, "getDestinationTerminal=" + flight.getFirstLeg().getDestinationTerminal() + " " + flight.getArrivalPreviousTerminal());
        }

        if (!StrUtils.isBlank(flight.getArrivalPreviousGate())) {
            ctx.setText(R.id.txt_arrival_prev_gate, "(Updated)");
            if (Wlg.isDebugEnabled() && flight.getFirstLeg() != null)
                Wlg.d(TAG, "getDestinationGate=" + flight.getFirstLeg().getDestinationGate() + " " + flight.getArrivalPreviousGate());
        }

    }

    /**
     * Shows when the data was last refreshed, taking the later of the last successful poll and the
     * last sync. The local zone's offset at that instant is added to it before it is
     * formatted. For example, with poll 5,000 ms, sync 3,000 ms and a zone two hours ahead of UTC,
     * the calendar is set to 5,000 + 7,200,000 ms.
     */
    public static void showLastDetailsUpdate(ItemBaseActivity ctx) {

        Calendar now = DateUtils.getLocalCalendarInstance();
        long pollTime = SettingsManager.getInstance(ctx).getLastSuccessfulPollingTime();
        // The later of this and the polling time is the one shown.
        long syncTime = Dao.getInstance().getLastUpdatetTime();
        // The offset is taken at the later of the two times, so it matches the instant that is
        // shown.
        long offset = now.getTimeZone().getOffset(Math.max(syncTime, pollTime));
        now.setTimeInMillis(Math.max(syncTime, pollTime) + offset);
        Date date = now.getTime();

        // The line is made visible before its text is set.
        ctx.setVisibility(R.id.flight_status_update_time, View.VISIBLE);
        // Reads "Updated: " plus date, a comma, then time and AM/PM joined with no space, the same
        // joining used by PREV_TIME.
        String updatedTime = "Updated: " + ctx.getDateString(date) + ", " + ctx.getTimeString(date) + ctx.getAMPM(date);

        ctx.setText(R.id.flight_status_update_time, updatedTime);
    }

    /**
     * Picks the departure time to show: with gold, actual beats estimated, which beats the first
     * leg's scheduled time; without gold it is always the scheduled time. For example, gold with
     * no actual but an estimated time returns the estimated one.
     */
    public static Date getMostRelevantOriginalDate(Flight flight, boolean isGold) {
        Date date = flight.getFirstLeg().getOriginDateTime();
        if (isGold) {
            if (flight.getDepartureActual() != null) {
                date = flight.getDepartureActual();
            } else if (flight.getDepartureEstimated() != null) {
                date = flight.getDepartureEstimated();
            }
        }
        return date;
    }

    /**
     * Arrival counterpart of getMostRelevantOriginalDate, with the same order: actual, then
     * estimated, then the first leg's scheduled arrival.
     */
    public static Date getMostRelevantDestinationDate(Flight flight, boolean isGold) {
        Date date = flight.getFirstLeg().getDestinationDateTime();
        if (isGold) {
            if (flight.getArrivalActual() != null) {
                date = flight.getArrivalActual();
            } else if (flight.getArrivalEstimated() != null) {
                date = flight.getArrivalEstimated();
            }
        }
        return date;
    }

    /**
     * Gives the time to show as "(Was …)" next to the gold-mode departure time. If both actual and
     * estimated exist, the actual is shown and the estimated is the previous one; otherwise the
     * scheduled time is. If neither exists, both sides are the scheduled time, the difference is
     * zero and no "(Was …)" text appears.
     */
    public static Date getPrevRelevantOriginalDate(Flight flight) {
        return flight.getDepartureActual() != null && flight.getDepartureEstimated() != null ? flight.getDepartureEstimated() : flight.getFirstLeg().getOriginDateTime();
    }

    /**
     * Arrival counterpart of getPrevRelevantOriginalDate, used only by handleArrivalStatusCode.
     */
    private static Date getPrevRelevantArrivalDate(Flight flight) {
        return flight.getArrivalActual() != null && flight.getArrivalEstimated() != null ? flight.getArrivalEstimated() : flight.getFirstLeg().getDestinationDateTime();
    }

    /**
     * Writes date, time and AM/PM for one instant into the three departure views; a null date is
     * passed on unchanged to each setter.
     */
    public static void setOriginalDateTime(ItemBaseActivity ctx, Date date) {
        ctx.setTextDate(R.id.txt_departure_date, date);
        ctx.setTextTime(R.id.txt_departure_time, date);
        ctx.setTextAMPM(R.id.txt_departure_ampm, date);
    }

    /**
     * Same as setOriginalDateTime but for the three arrival views.
     */
    public static void setDestinationDateTime(ItemBaseActivity ctx, Date date) {
        ctx.setTextDate(R.id.txt_arrival_date, date);
        ctx.setTextTime(R.id.txt_arrival_time, date);
        ctx.setTextAMPM(R.id.txt_arrival_ampm, date);
    }

    /**
     * Applies a departure status to the time views: a cancelled or diverted code replaces the time
     * with a message and hides the parts that no longer apply, and any other code colours the time
     * and may add the earlier time.
     */
    public static void handleDepartureStatusCode(Flight flight, FlightStatus status, ItemBaseActivity ctx) {
        String statusCode = status.getCode();
        // Codes accepted by isCancelOrDeverted lead here; "LX" shows the cancelled text and the
        // other one, "DCSN", shows the diverted text.
        if (isCancelOrDeverted(statusCode)) {

            if (isCancelStatus(statusCode)) {
                ctx.setText(R.id.txt_departure_time, ctx.getResources().getString(R.string.text_flight_cancelled));
            } else {
                ctx.setText(R.id.txt_departure_time, ctx.getResources().getString(R.string.text_flight_diverted));
            }
            ctx.setTextColor(R.id.txt_departure_time, ctx.getResources().getColor(R.color.details_red));

            // Hides the previous-time label, AM/PM, the whole arrival box, both terminal and gate
            // boxes and baggage claim, then clears the duration, so only the red message remains
            // in the time area.
            ctx.setVisibility(R.id.txt_departure_prev_time, View.GONE);
            ctx.setVisibility(R.id.txt_departure_ampm, View.GONE);
            ctx.setVisibility(R.id.flightArrivalFullBox, View.GONE);
            ctx.setVisibility(R.id.arrivalTerminalGateBox, View.GONE);
            ctx.setVisibility(R.id.departureTerminalGateBox, View.GONE);
            ctx.setVisibility(R.id.flight_baggage_claim, View.GONE);
            ctx.setText(R.id.txt_duration, null);
        } else {
            // Time and AM/PM get the normal colour unless the status colour is RED or GREEN,
            // matched case-insensitively.
            int color = ctx.getResources().getColor(R.color.details_normal);
            if ("RED".equalsIgnoreCase(status.getColor())) {
                color = ctx.getResources().getColor(R.color.details_red);
            } else if ("GREEN".equalsIgnoreCase(status.getColor())) {
                color = ctx.getResources().getColor(R.color.details_green);
            }
            ctx.setTextColor(R.id.txt_departure_time, color);
            ctx.setTextColor(R.id.txt_departure_ampm, color);
            Date actualTime = getMostRelevantOriginalDate(flight, true);
            Date prevTime = getPrevRelevantOriginalDate(flight);
            // The previous time appears only when it differs by more than 60,000 ms. Estimated
            // 10:01 against scheduled 10:00 differs by exactly 60,000 and shows nothing; 10:05
            // differs by 300,000 and shows "(Was …)" with 10:00.
            if (Math.abs(actualTime.getTime() - prevTime.getTime()) > 60 * 1000) {
                prevTimeString(R.id.txt_departure_prev_time, ctx, prevTime);
            }
        }
    }

    /**
     * True for "LX" or "DCSN" in any letter case; null or any other code gives false.
     */
    public static boolean isCancelOrDeverted(String statusCode) {
        return "LX".equalsIgnoreCase(statusCode) || "DCSN".equalsIgnoreCase(statusCode);
    }

    /**
     * True only for "LX", in any case; callers check isCancelOrDeverted first and treat every
     * other match as diverted.
     */
    public static boolean isCancelStatus(String statusCode) {
        return "LX".equalsIgnoreCase(statusCode);
    }

    /**
     * For a normal arrival code, or a null one, colours the arrival time and may add "(Was …)"
     * using the same one-minute rule as departure; a cancelled or diverted arrival code hides the
     * whole arrival box.
     */
    public static void handleArrivalStatusCode(Flight flight, FlightStatus status, ItemBaseActivity ctx) {
        if (!isCancelOrDeverted(status.getCode())) {
            int color = ctx.getResources().getColor(R.color.details_normal);
            if ("RED".equalsIgnoreCase(status.getColor())) {
                color = ctx.getResources().getColor(R.color.details_red);
            } else if ("GREEN".equalsIgnoreCase(status.getColor())) {
                color = ctx.getResources().getColor(R.color.details_green);
            }
            ctx.setTextColor(R.id.txt_arrival_time, color);
            ctx.setTextColor(R.id.txt_arrival_ampm, color);

            Date actualTime = getMostRelevantDestinationDate(flight, true);
            Date prevTime = getPrevRelevantArrivalDate(flight);

            if (Math.abs(actualTime.getTime() - prevTime.getTime()) > 60 * 1000) {
                prevTimeString(R.id.txt_arrival_prev_time, ctx, prevTime);
            }

        } else {
            ctx.setVisibility(R.id.flightArrivalFullBox, View.GONE);
        }
    }

    /**
     * Formats the date through PREV_TIME with the activity's own time and AM/PM strings and writes
     * it to the given view.
     */
    public static void prevTimeString(int viewResId, ItemBaseActivity ctx, Date date) {
        String temp = String.format(PREV_TIME, ctx.getTimeString(date), ctx.getAMPM(date));
        ctx.setText(viewResId, temp);
    }

    /**
     * Builds the hotel screen in the same order as the flight screen: layout, icon, null check,
     * navigation, header, then sections and the directions button.
     */
    public static void buildHotelDetails(ItemViewNavigationActivity ctx, ItemBase item) {
        ctx.setContentView(R.layout.item_view_hotel);
        ImageView im = (ImageView) ctx.findViewById(R.id.header_icon);
        im.setVisibility(View.VISIBLE);
        im.setImageResource(R.drawable.hotel_header_icon);

        final Hotel hotel = (Hotel) item;
        if (hotel == null)
            return;

        ctx.initNavigation();
        // The hotel location is read here for the header, so a hotel without a location cannot
        // reach the later setters.
        ctx.setHeader(ctx.headerLineFormatter(null, hotel.getName(), null),
                ctx.headerLineFormatter(", ", hotel.getLocation().getCity(), hotel.getLocation().getCountryName()));

        Location location = hotel.getLocation();
        ctx.setAddress(R.id.txt_address1, location);
        ctx.setTextPhone(R.id.txt_phone, hotel.getPhone());

        ctx.setTextDate(R.id.txt_checkin_date, hotel.getCheckin());
        ctx.setTextDate(R.id.txt_checkout_date, hotel.getCheckout());
        ctx.setMapButtonLocation(R.id.btn_map1, location, TripMapOverlay.getAddressForMapByItem(hotel, true), TripMapOverlay.getTitleFromLocation(location));
        ctx.setMustFieldText(R.id.txt_confirmation_code, hotel.getConfirmationNumber());
        ctx.setText(R.id.txt_reservation_code, hotel.getPNR());
        // Concatenation turns the night count into text, so a zero count shows as "0" rather than
        // being hidden.
        ctx.setText(R.id.txt_nights, hotel.getNights() + "");
        ctx.setText(R.id.txt_hotel_fax, hotel.getFax());
        ctx.setText(R.id.txt_hotel_room_type, hotel.getRoomType());

        ctx.setText(R.id.txt_hotel_breakfast, hotel.getBreakfast());

        // Total price, daily price and currency go into one view through the activity's combined
        // helper.
        ctx.setPriceAndPricePerDay(R.id.txt_price, hotel.getTotalPrice(), hotel.getDailyPrice(), hotel.getCurrency());

        ctx.setText(R.id.membership_program_name, hotel.getMembershipName());
        ctx.setText(R.id.membership_program_number, hotel.getMembershipNumber());
        ctx.setText(R.id.membership_program_points, hotel.getPoints());
        ctx.hideEmptyBoxView(R.id.membership_program, 2);

        // The older booked-from fields and the booking confirmation and itinerary numbers are
        // cleared for hotels; only date, site name, URL and phone are shown.
        ctx.setText(R.id.txt_booked_from, null);
        ctx.setText(R.id.txt_booked_date, null);
        ctx.setText(R.id.txt_booked_url, null);
        ctx.setText(R.id.txt_booked_phone, null);

        ctx.setTextDateDisableOnNull(R.id.booking_date, hotel.getBookingDate());
        ctx.setText(R.id.booking_confirmation_number, null);
        ctx.setText(R.id.booking_itinerary_number, null);
        ctx.setText(R.id.booking_website_name, hotel.getBookingWebsiteName());
        ctx.setTextUrl(R.id.booking_website_url, hotel.getBookingWebsiteUrl());
        ctx.setTextPhone(R.id.booking_website_phone_number, hotel.getBookingWebsitePhoneNumber());
        // Runs after all booking fields are set, including the cleared ones.
        ctx.hideEmptyBoxView(R.id.booking_details, 2);

        ctx.setText(R.id.txt_notes, hotel.getNotes());

        // Unlike the flight screen there is no null check on the button, so this layout must
        // contain it inside buttons_footer.
        Button btn = (Button) ctx.findViewById(R.id.buttons_footer).findViewById(R.id.details_action_button);
        btn.setText(R.string.text_get_directions);
        ctx.initGetDirectionsButton(btn);

    }

    /**
     * Builds the car rental screen: header from the pickup location, pickup and drop-off sections,
     * merged phone and fax when both ends match, price, membership and booking boxes, and the
     * directions button.
     */
    public static void buildCarRentalDetails(ItemViewNavigationActivity ctx, ItemBase item) {
        ctx.setContentView(R.layout.item_view_car_rental);
        ImageView im = (ImageView) ctx.findViewById(R.id.header_icon);
        im.setVisibility(View.VISIBLE);
        im.setImageResource(R.drawable.car_header_icon);


        CarRental carRental = (CarRental) item;
        if (carRental == null)
            return;

        ctx.initNavigation();

        Location pickupLocation = carRental.getPickupLocation();
        if (pickupLocation != null) {
            // A US pickup shows city with state or province, any other country code, including
            // null, shows city with country name; with no pickup location the header is not set.
            if ("US".equals(pickupLocation.getCountryCode())) {
                ctx.setHeader(ctx.headerLineFormatter(null, carRental.getRentalCompany(), null),
                        ctx.headerLineFormatter(", ", pickupLocation.getCity(), pickupLocation.getStateOrProvince()));
            } else {
                ctx.setHeader(ctx.headerLineFormatter(null, carRental.getRentalCompany(), null),
                        ctx.headerLineFormatter(", ", pickupLocation.getCity(), pickupLocation.getCountryName()));
            }
        }

        ctx.setTextDate(R.id.txt_pickup_date, carRental.getPickUpDateTime());
        ctx.setTextTime(R.id.txt_pickup_time, carRental.getPickUpDateTime());
        ctx.setTextAMPM(R.id.txt_pickup_ampm, carRental.getPickUpDateTime());
        // The pickup and drop-off phone views in the address sections are cleared; phones are
        // shown in the separate phone fields set further down.
        ctx.setTextPhone(R.id.txt_phone_pickup, null);
        ctx.setAddress(R.id.txt_address1, pickupLocation);
        ctx.setMapButtonLocation(R.id.btn_map1, pickupLocation, TripMapOverlay.getAddressForMapByItem(carRental, true), TripMapOverlay.getTitleFromLocation(pickupLocation));

        Location dropoffLocation = carRental.getDropOffLocation();
        ctx.setTextDate(R.id.txt_dropoff_date, carRental.getDropOffDateTime());
        ctx.setTextPhone(R.id.txt_phone_dropoff, null);
        ctx.setAddress(R.id.txt_address2, dropoffLocation);
        // The drop-off map button is set only when a drop-off location exists, while the pickup
        // button is set even for a null location.
        if (dropoffLocation != null)
            ctx.setMapButtonLocation(R.id.btn_map2, dropoffLocation, TripMapOverlay.getAddressForMapByItem(carRental, false), TripMapOverlay.getTitleFromLocation(dropoffLocation));

        ctx.setTextTime(R.id.txt_dropoff_time, carRental.getDropOffDateTime());
        ctx.setTextAMPM(R.id.txt_dropoff_ampm, carRental.getDropOffDateTime());

        ctx.setMustFieldText(R.id.txt_confirmation_code, carRental.getConfirmationNumber());
        ctx.setText(R.id.txt_reservation_code, carRental.getPNR());
        ctx.setText(R.id.txt_days, carRental.getDays() + "");
        ctx.setText(R.id.txt_car_type, carRental.getCarType());

        // When both phones are equal and not null, the number is shown once under a general phone
        // title and the drop-off phone is cleared; otherwise each side shows its own value.
        if (Utils.stringEquals(carRental.getPickupPhone(), carRental.getDropoffPhone())
                && carRental.getDropoffPhone() != null) {
            ctx.setTextPhone(R.id.txt_pickup_phone, carRental.getPickupPhone());
            ctx.setText(R.id.txt_dropoff_phone, null);
            ctx.setText(R.id.txt_pickup_phone_title, R.string.text_phone);
        } else {
            ctx.setTextPhone(R.id.txt_pickup_phone, carRental.getPickupPhone());
            ctx.setTextPhone(R.id.txt_dropoff_phone, carRental.getDropoffPhone());
        }

        // Same merging rule for fax numbers; since the values are equal, checking the pickup fax
        // for null is the same as checking the drop-off one.
        if (Utils.stringEquals(carRental.getPickupFax(), carRental.getDropoffFax())
                && carRental.getPickupFax() != null) {
            ctx.setText(R.id.txt_pickup_fax, carRental.getPickupFax());
            ctx.setText(R.id.txt_dropoff_fax, null);
            ctx.setText(R.id.txt_pickup_fax_title, R.string.text_fax);
        } else {
            ctx.setText(R.id.txt_pickup_fax, carRental.getPickupFax());
            ctx.setText(R.id.txt_dropoff_fax, carRental.getDropoffFax());
        }
        // Total, per-day price and currency are combined by the activity's helper, as for hotels.
        ctx.setPriceAndPricePerDay(R.id.txt_price, carRental.getPriceTotal(), carRental.getPricePerDay(), carRental.getCurrency());

        ctx.setText(R.id.membership_program_name, carRental.getMembershipName());
        ctx.setText(R.id.membership_program_number, carRental.getMembershipNumber());
        ctx.setText(R.id.membership_program_points, carRental.getPoints());
        ctx.hideEmptyBoxView(R.id.membership_program, 2);
        // The older booked-from fields and the booking confirmation and itinerary numbers are
        // cleared, as for hotels.
        ctx.setText(R.id.txt_booked_from, null);
        ctx.setText(R.id.txt_booked_date, null);
        ctx.setText(R.id.txt_booked_url, null);
        ctx.setText(R.id.txt_booked_phone, null);


        ctx.setTextDateDisableOnNull(R.id.booking_date, carRental.getBookingDate());
        ctx.setText(R.id.booking_confirmation_number, null);
        ctx.setText(R.id.booking_itinerary_number, null);
        ctx.setText(R.id.booking_website_name, carRental.getBookingWebsiteName());
        ctx.setTextUrl(R.id.booking_website_url, carRental.getBookingWebsiteUrl());
        ctx.setTextPhone(R.id.booking_website_phone_number, carRental.getBookingWebsitePhoneNumber());
        ctx.hideEmptyBoxView(R.id.booking_details, 2);

        ctx.setText(R.id.txt_notes, carRental.getNotes());

        Button btn = (Button) ctx.findViewById(R.id.buttons_footer).findViewById(R.id.details_action_button);
        btn.setText(R.string.text_get_directions);
        ctx.initGetDirectionsButton(btn);
    }

    /**
     * Builds the meeting screen: header from title and location, start and computed end times,
     * address and map, first contact, notes and the directions button.
     */
    public static void buildMeetingDetails(ItemViewNavigationActivity ctx, ItemBase item) {
        ctx.setContentView(R.layout.item_view_meeting);
        ImageView im = (ImageView) ctx.findViewById(R.id.header_icon);
        im.setVisibility(View.VISIBLE);
        im.setImageResource(R.drawable.meeting_header_icon);

        final Meeting meeting = (Meeting) item;
        if (meeting == null)
            return;

        ctx.initNavigation();
        Location location = meeting.getLocation();
        if (location != null) {
            // A US location shows state or province after the city, any other shows country name;
            // no location means no header.
            if ("US".equals(location.getCountryCode())) {
                ctx.setHeader(ctx.headerLineFormatter(null, meeting.getTitle(), null),
                        ctx.headerLineFormatter(", ", location.getCity(), location.getStateOrProvince()));
            } else {
                ctx.setHeader(ctx.headerLineFormatter(null, meeting.getTitle(), null),
                        ctx.headerLineFormatter(", ", location.getCity(), location.getCountryName()));
            }

        }

        // The meeting date-time must not be null, since the end time below is computed from it.
        ctx.setTextDate(R.id.txt_start_date, meeting.getDateTime());
        ctx.setTextTime(R.id.txt_meeting_start_time, meeting.getDateTime());
        ctx.setTextAMPM(R.id.txt_start_time, meeting.getDateTime());

        // The end is start plus duration in minutes converted to milliseconds with no time-zone
        // offset added; 90 minutes adds 5,400,000 ms, so a 14:00 start ends at 15:30.
        Calendar cal = DateUtils.getGMTCalendarInstance();
        cal.setTimeInMillis(meeting.getDateTime().getTime() + meeting.getDuration() * 60 * 1000);

        Date endDate = cal.getTime();
        ctx.setTextDate(R.id.txt_end_date, endDate);
        ctx.setTextTime(R.id.txt_meeting_end_time, endDate);
        ctx.setTextAMPM(R.id.txt_end_time, endDate);

        ctx.setAddress(R.id.txt_address1, location);
        ctx.setMapButtonLocation(R.id.btn_map1, location, TripMapOverlay.getAddressForMapByItem(meeting, true), TripMapOverlay.getTitleFromLocation(location));

        // Only the first contact is shown, and only when the contact holder and its list exist and
        // the list is non-empty; otherwise the contact views stay as the layout left them.
        if (meeting.getContacts() != null && meeting.getContacts().getContact() != null && !meeting.getContacts().getContact().isEmpty()) {
            ContactInfo contact = meeting.getContacts().getContact().get(0);
            ctx.setText(R.id.txt_name, contact.getName());
            ctx.setTextPhone(R.id.txt_tel, contact.getPhone());
            ctx.setTextEmail(R.id.txt_email, contact.getEmail());
        }


        ctx.setText(R.id.txt_notes, meeting.getNotes());


        Button btn = (Button) ctx.findViewById(R.id.buttons_footer).findViewById(R.id.details_action_button);
        btn.setText(R.string.text_get_directions);
        ctx.initGetDirectionsButton(btn);

    }

    /**
     * Builds the train screen from the first train leg only, so the leg list must have at least
     * one entry.
     */
    public static void buildPublicTransportationDetails(ItemViewNavigationActivity ctx, ItemBase item) {
        ctx.setContentView(R.layout.item_view_train2);
        ImageView im = (ImageView) ctx.findViewById(R.id.header_icon);
        im.setVisibility(View.VISIBLE);
        im.setImageResource(R.drawable.transport_header_icon);

        final Train train = (Train) item;
        if (train == null)
            return;
        // The list element is cast to TrainLeg, so the list must hold TrainLeg objects.
        TrainLeg fl = (TrainLeg) train.getTrainLeg().get(0);

        ctx.initNavigation();

        Location loc = fl.getDestinationLocation();
        // The header is set only when the destination location exists; it shows the company, then
        // origin city " to " destination city.
        if (loc != null)
            ctx.setHeader(ctx.headerLineFormatter(null, fl.getCompany(), null),
                    ctx.headerLineFormatter(" to ", fl.getOriginLocation().getCity(), fl.getDestinationLocation().getCity()));


        // DEPARTURE SECTION
        ctx.setTextDate(R.id.txt_departure_date, fl.getOriginDateTime());
        ctx.setTextTime(R.id.txt_departure_time, fl.getOriginDateTime());
        ctx.setTextAMPM(R.id.txt_departure_ampm, fl.getOriginDateTime());
        // Platforms have the prefixes in ItemBase.UNWANTED_PREFIXES removed before display, like
        // flight terminals and gates.
        ctx.setText(R.id.txt_platform_departure, StrUtils.removePrefix(fl.getOriginPlatform(), ItemBase.UNWANTED_PREFIXES));

        ctx.setAddress(R.id.txt_address1, fl.getOriginLocation());
        ctx.setMapButtonLocation(R.id.btn_map1, fl.getOriginLocation(), TripMapOverlay.getAddressForMapByItem(train, true), TripMapOverlay.getTitleFromLocation(fl.getOriginLocation()));


        // ARRIVAL SECTION
        ctx.setTextDate(R.id.txt_arrival_date, fl.getDestinationDateTime());
        ctx.setTextTime(R.id.txt_arrival_time, fl.getDestinationDateTime());
        ctx.setTextAMPM(R.id.txt_arrival_ampm, fl.getDestinationDateTime());

        ctx.setText(R.id.txt_platform_arrival, StrUtils.removePrefix(fl.getDestinationPlatform(), ItemBase.UNWANTED_PREFIXES));
        ctx.setAddress(R.id.txt_address2, fl.getDestinationLocation());
        ctx.setMapButtonLocation(R.id.btn_map2, fl.getDestinationLocation(), TripMapOverlay.getAddressForMapByItem(train, false), TripMapOverlay.getTitleFromLocation(fl.getDestinationLocation()));

        ctx.setMustFieldText(R.id.txt_confirmation_code, fl.getConfirmationNumber());
        ctx.setText(R.id.txt_reservation_code, train.getPNR());
        ctx.setText(R.id.txt_train_class, fl.getTravelClass());
        ctx.setText(R.id.txt_train_cabin, fl.getCabin());
        ctx.setText(R.id.txt_train_seat, fl.getSeat());
        // Same phone merging as the car rental screen: equal, non-null departure and arrival
        // phones are shown once under a general phone title.
        if (Utils.stringEquals(fl.getOriginPhone(), fl.getDestinationPhone())
                && fl.getOriginPhone() != null) {
            ctx.setTextPhone(R.id.txt_train_phone_dep, fl.getOriginPhone());
            ctx.setTextPhone(R.id.txt_train_phone_arv, null);
            ctx.setText(R.id.txt_train_phone_dep_title, R.string.text_phone);
        } else {
            ctx.setTextPhone(R.id.txt_train_phone_dep, fl.getOriginPhone());
            ctx.setTextPhone(R.id.txt_train_phone_arv, fl.getDestinationPhone());
        }
        // Same price rule as flights: a null or empty price clears the view.
        if (StrUtils.getNotNullString(fl.getPrice()).length() > 0)
            ctx.setTextFormatted(R.id.txt_price, R.string.format_simple_price, StrUtils.getNotNullString(fl.getPrice()), fl.getCurrency());
        else ctx.setText(R.id.txt_price, null);
        // The older booked-from fields and the booking confirmation and itinerary numbers are
        // cleared, as for hotels and car rentals.
        ctx.setText(R.id.txt_booked_from, null);
        ctx.setText(R.id.txt_booked_date, null);
        ctx.setText(R.id.txt_booked_url, null);
        ctx.setText(R.id.txt_booked_phone, null);

        ctx.setText(R.id.membership_program_name, fl.getMembershipName());
        ctx.setText(R.id.membership_program_number, fl.getMembershipNumber());
        ctx.setText(R.id.membership_program_points, fl.getPoints());
        ctx.hideEmptyBoxView(R.id.membership_program, 2);

        ctx.setTextDateDisableOnNull(R.id.booking_date, train.getBookingDate());
        ctx.setText(R.id.booking_confirmation_number, null);
        ctx.setText(R.id.booking_itinerary_number, null);
        ctx.setText(R.id.booking_website_name, train.getBookingWebsiteName());
        ctx.setTextUrl(R.id.booking_website_url, train.getBookingWebsiteUrl());
        ctx.setTextPhone(R.id.booking_website_phone_number, train.getBookingWebsitePhoneNumber());

        // Runs after all booking fields are set, including the cleared ones.
        ctx.hideEmptyBoxView(R.id.booking_details, 2);

        ctx.setText(R.id.txt_notes, fl.getNotes());

        // As for hotels, the button is not null-checked and must exist inside buttons_footer in
        // this layout.
        Button btn = (Button) ctx.findViewById(R.id.buttons_footer).findViewById(R.id.details_action_button);
        btn.setText(R.string.text_get_directions);
        ctx.initGetDirectionsButton(btn);
    }
}
