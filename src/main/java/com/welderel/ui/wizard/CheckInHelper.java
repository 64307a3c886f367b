/*
 * Picks a check-in web page from itinerary data and fills a Bundle for the wizard web view. The
 * Bundle gets the page URL, page params, a JS suppression flag, a flight label and a list of
 * label/value pairs offered to the user. Pairs come from the flight, then the segment, then user
 * details from AppSettings with fallbacks to the current trip. Blank values are skipped. The order
 * of the calls fixes the order in the list.
 */
package com.welderel.ui.wizard;

import android.content.Context;
import android.os.Bundle;

import com.galletix.schemas.itinerary.CheckInData;
import com.galletix.schemas.itinerary.CheckInWebPage;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.PlaceDetails;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.welderel.AppSettings;
import com.welderel.CurrentTripProvider;
import com.welderel.OnlineCheckinWebViewActivity;
import com.welderel.R;
import com.welderel.WizardWebViewActivity;
import com.welderel.utils.Pair;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;

public final class CheckInHelper {

    /**
     * Prefers the in page and falls back to the out page when the in page is null or has a blank
     * URL. It returns null if neither has a non-blank URL or checkIn is null.
     */
    public static CheckInWebPage findCheckInPage(CheckInData checkIn) {
        CheckInWebPage result = null;
        if (checkIn != null) {
            result = checkIn.getInPage();
            if (result == null || !StringUtils.isNotBlank(result.getUrl())) {
                result = checkIn.getOutPage();
                if (result == null || !StringUtils.isNotBlank(result.getUrl())) {
                    result = null;
                }
            }
        }
        return result;
    }

    public static CheckInWebPage findCheckInPageFor(ItineraryDetail detail) {
        return detail == null ? null : findCheckInPage(detail.getCheckInData());
    }

    private static ArrayList<Pair<String, String>> buildPopupFields(Context c, FlightType selectedFlight, ItineraryDetail selectedSegment) {
        // 12 is only the initial capacity; the list grows if more pairs are added.
        final ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>(12);

        addIfPresent(pairs, c.getString(R.string.wizard_popup_confirmation_num), selectedFlight.getConfirmationNumber());
        addIfPresent(pairs, c.getString(R.string.wizard_popup_reservation_num), selectedFlight.getPnr());

        // With no segment, the list holds only confirmation and reservation numbers plus user
        // details.
        if(selectedSegment != null) {
            addIfPresent(pairs, c.getString(R.string.wizard_popup_e_ticket), selectedSegment.getDistrict());
            addIfPresent(pairs, c.getString(R.string.wizard_popup_departure_airport), selectedSegment.getLabel());
            final  Location origin = selectedSegment.getOrigin();
            if(origin != null) {
                addIfPresent(pairs, c.getString(R.string.wizard_popup_departure_city), origin.getCity());
            }

            final Integer flightCount = selectedSegment.getCount();
            if ( flightCount != null) {
                addIfPresent(pairs, c.getString(R.string.wizard_popup_flight_number), flightCount.toString());
            }

            addIfPresent(pairs, c.getString(R.string.wizard_popup_airline_code), selectedSegment.getReference());
        }

        // User details go between the segment fields and the membership fields, so moving this
        // call reorders the displayed list.
        addUserDetails(c, pairs);
        if ( selectedSegment != null) {
            addIfPresent(pairs, c.getString(R.string.wizard_popup_membership_name), selectedSegment.getSubtitle());
            addIfPresent(pairs, c.getString(R.string.wizard_popup_membership_number), selectedSegment.getTitle());
        }

        return pairs;
    }

    public static ArrayList<Pair<String, String>> getPopupFields(Context context, FlightType selectedFlight, ItineraryDetail selectedSegment, CheckInWebPage checkIn) {
        ArrayList<Pair<String, String>> predefined = null;
        // The list is built only with a flight, a page and no checkout requirement; otherwise null
        // is passed on to putPredefinedValues.
        if ( selectedFlight != null && checkIn != null && checkIn.isCheckoutRequired() == false) {
            predefined = buildPopupFields(context, selectedFlight, selectedSegment);
        }
        return predefined;
    }

    public static void populateBundle(Context context, final Bundle bundle, FlightType flight, ItineraryDetail detail, CheckInWebPage checkInWebPage) {
        // Without a page, only the flight label is written to the bundle.
        if ( checkInWebPage != null) {

            bundle.putString("URL", checkInWebPage.getUrl());
            WizardWebViewActivity.putPageParams(bundle, checkInWebPage.getParams());
            WizardWebViewActivity.putPredefinedValues(bundle, getPopupFields(context, flight, detail, checkInWebPage));
            WizardWebViewActivity.putSuppressJs(bundle, checkInWebPage.isCheckinRequired());
        }

        OnlineCheckinWebViewActivity.putFlightForReport(bundle, formatFlightLabel(detail));
    }

    /**
     * The last-name source decides the first name too. A booking last name keeps the booking first
     * name. Failing that, a profile last name brings the profile first name. Failing both, a trip
     * code becomes the last name with the trip name as first name. The phone falls back from the
     * booking phone to the trip zone.
     */
    public static void addUserDetails(Context context, final ArrayList<Pair<String, String>> pairs) {
        final AppSettings appConfig = AppSettings.getInstance(context);
        String firstName = appConfig.getBookingFirstName();
        String lastName = appConfig.getBookingLastName();
        // isEmpty is used here, not isNotBlank. A booking last name of only spaces counts as
        // present, so no fallback runs, and addCleanedField later drops it as blank.
        if (StringUtils.isEmpty(lastName)) {
            lastName = appConfig.getLastName();
            if (StringUtils.isNotBlank(lastName)) {
                firstName = appConfig.getFirstName();
            }
            else {
                // A blank profile last name becomes null, but firstName keeps its booking value.
                lastName = null;
            }
        }
        String phone = appConfig.getBookingPhoneNumber();

        final PlaceDetails trip = CurrentTripProvider.getCurrentTrip();
        if (trip != null) {
            if (StringUtils.isEmpty(lastName)) {
                final String code = trip.getCode();
                if (StringUtils.isNotBlank(code)) {
                    firstName = trip.getName();
                    lastName = code;
                }
            }
            if (StringUtils.isEmpty(phone)) {
                phone = trip.getZone();
            }
        }

        // Names pass through addCleanedField, while phone and email below are added unchanged.
        addCleanedField(pairs, context.getString(R.string.wizard_popup_first_name), firstName);
        addCleanedField(pairs, context.getString(R.string.wizard_popup_last_name), lastName);

        addIfPresent(pairs, context.getString(R.string.wizard_popup_mobile_phone), phone);
        addIfPresent(pairs, context.getString(R.string.wizard_popup_email), appConfig.getPrimaryUserIdentifier());
    }

    private static void addIfPresent(final ArrayList<Pair<String, String>> pairs, final String name, final String value) {
        // Null, empty and whitespace-only values are skipped.
        if (StringUtils.isNotBlank(value)) {
            pairs.add(new Pair<String, String>(name, value));
        }
    }

    public static String formatFlightLabel(ItineraryDetail segment) {
        String result = null;
        if ( segment != null) {
            final String flightCode = segment.getReference();
            final Integer flightNumber = segment.getCount();
            if (StringUtils.isNotBlank(flightCode) && (flightNumber != null)) {
                // For example, reference "AB" and count 123 give "AB 123". A missing code or count
                // gives null.
                result = flightCode + ' ' + flightNumber;
            }
        }
        return result;
    }


    private static void addCleanedField(final ArrayList<Pair<String, String>> pairs, final String name, final String value) {
        if (StringUtils.isNotBlank(value)) {
            // Removes apostrophes and backticks, so "O'Neil" becomes "ONeil".
            final String cleaned = value.replaceAll("['`]", "");
            String normalized;
            if (StringUtils.isNotBlank(cleaned)) {
                try {
                    normalized = StringUtils.stripAccents(cleaned);
                    // The stripAccents result is kept unless it is blank or throws, in which case
                    // the quote-free text is used.
                    if (!StringUtils.isNotBlank(normalized)) {
                        normalized = cleaned;
                    }
                }
                catch (Exception e) {
                    normalized = cleaned;
                }
            }
            else {
                // If removing the quotes leaves nothing, as with "''", the original value is kept,
                // quotes included.
                normalized = value;
            }
            pairs.add(new Pair<String, String>(name, normalized));
        }
    }



}
