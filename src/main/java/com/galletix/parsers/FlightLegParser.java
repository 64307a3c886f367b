/*
 * Builds a FlightLeg from one element by walking pull-parser events until that element's own end
 * tag. The Id attribute becomes a Long, and origin and destination location children go to
 * LocationParser. Every other child is treated as a leaf whose latest text is converted and
 * applied at its end tag, chosen by hashCodeOf of the name. One case compares the full name to
 * pick between two setters. Any end tag whose hash matches no case is logged at debug level and
 * otherwise ignored.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.FlightLeg;
import com.welderel.utils.Wlg;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightLegParser extends BaseParser {
    /**
     * A separate log tag is needed because BaseParser's TAG is private and not visible in this
     * subclass.
     */
    private static final String TAG = FlightLegParser.class.getSimpleName();

    private FlightLegParser() {
        super();
    }
    
    /**
     * Needs the parser on the START_TAG named name, otherwise returns null without moving. It
     * returns on the element's own END_TAG before the hash switch runs, so that tag is never
     * logged as unknown.
     */
    public static FlightLeg parse(XmlPullParser xpp, String name) throws XmlPullParserException, IOException {

        int event = xpp.getEventType();
        
        FlightLeg flight = null;
        
        if ((event == XmlPullParser.START_TAG) && (xpp.getName().equals(name))) {
            flight = new FlightLeg();
            
            // Read as capitalised Id, unlike the lowercase id read by ContactInfoParser and
            // EventParser; a missing attribute gives null and non-numeric text throws.
            flight.setId(parseLong(xpp.getAttributeValue(null, "Id")));
            
            // Latest TEXT since the last end tag; the leaf setters below read it, and it is
            // cleared after each end tag.
            String value = null;
            
            while (event != XmlPullParser.END_DOCUMENT) {
                
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Only start tags hashing to these two cases are delegated; any other
                        // start tag is ignored here, and its text is handled when its end tag
                        // arrives.
                        switch (hashCodeOf(xpp.getName())) {
                        case -71550411:// case "OriginLocation"
                            // The tag name is passed through so LocationParser reads both
                            // locations, each ending at its own tag.
                            flight.setOriginLocation(LocationParser.parse(xpp, "OriginLocation"));
                            break;
                        case -1466263577:// case "DestinationLocation"
                            flight.setDestinationLocation(LocationParser.parse(xpp, "DestinationLocation"));
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals(name)) {
                            return flight;
                        }
                        // Numeric widths differ: setNumber, setDuration and setCheckIn use
                        // parseInt, setNextFlightId uses parseLong, and each throws on non-numeric
                        // text. Prices, mileage and baggage amounts stay raw strings.
                        switch (hashCodeOf(xpp.getName())) {
                        case -1172628420:// case "DestinationDateTime"
                            // setDestinationDateTime, setDestinationDateTimeUTC and
                            // setOriginDateTimeUTC use parseDateTime, while setOriginDateTime uses
                            // parseLocalDateTime.
                            flight.setDestinationDateTime(parseDateTime(value));
                            break;
                        case -1172336649:// case "Eticket"
                            flight.setEticket(parseString(value));
                            break;
                        case -1172310128:// case "Number"
                            flight.setNumber(parseInt(value));
                            break;
                        case -1172295949:// case "Equipment"
                            flight.setEquipment(parseString(value));
                            break;
                        case -1025820783:// case "Mileage"
                            flight.setMileage(parseString(value));
                            break;
                        case -952104505:// case "NextFlightId"
                            flight.setNextFlightId(parseLong(value));
                            break;
                        case -879058012:// case "OriginTerminal"
                            flight.setOriginTerminal(parseString(value));
                            break;
                        case -878899510:// case "DestinationDateTimeUTC"
                            flight.setDestinationDateTimeUTC(parseDateTime(value));
                            break;
                        case -878739413:// case "Duration"
                            flight.setDuration(parseInt(value));
                            break;
                        case -731906212:// case "LastCheckIn"
                            flight.setLastCheckIn(parseString(value));
                            break;
                        case -585357331:// case "DestinationTerminal"
                            flight.setDestinationTerminal(parseString(value));
                            break;
                        case -585353546:// case "OriginDateTimeUTC"
                            flight.setOriginDateTimeUTC(parseDateTime(value));
                            break;
                        case -585109896:// case "OperatingNumber"
                            flight.setOperatingNumber(parseString(value));
                            break;
                        case -511709913:// case "Currency"
                            flight.setCurrency(parseString(value));
                            break;
                        case -511651319:// case "OperatingAirlineName"
                            // The full name is compared so that OperatingAirlineCode, if it
                            // reaches this hash, goes to its own setter; any other name reaching
                            // this case sets the operating airline name.
                            if ("OperatingAirlineCode".equals(xpp.getName()))
                            	flight.setOperatingAirlineCode(parseString(value));
                            else
                            	flight.setOperatingAirlineName(parseString(value));
                            	
                            break;
                        case -511706263:// case "Terminal"
                            flight.setTerminal(parseString(value));
                            break;
                        case -438292595:// case "AirlineCode"
                            flight.setAirlineCode(parseString(value));
                            break;
                        case -1466264854:// case "OriginGate"
                            flight.setOriginGate(parseString(value));
                            break;
                        case -1466016621:// case "AirlineName"
                            flight.setAirlineName(parseString(value));
                            break;
                        case -71492497:// case "OriginAirportCode"
                            flight.setOriginAirportCode(parseString(value));
                            break;
                        case -1466387834:// case "Seat"
                            flight.setSeat(parseString(value));
                            break;
                        case -218221752:// case "DestinationAirportCode"
                            flight.setDestinationAirportCode(parseString(value));
                            break;
                        case -1466388088:// case "Meal"
                            flight.setMeal(parseString(value));
                            break;
                        case 1797350:// case "MembershipNumber"
                            flight.setMembershipNumber(parseString(value));
                            break;
                        case 1907672:// case "ConfirmationNumber"
                            flight.setConfirmationNumber(parseString(value));
                            break;
                        case 1433734984:// case "MembershipName"
                            flight.setMembershipName(parseString(value));
                            break;
                        case -1319203933:// case "Price"
                            flight.setPrice(parseString(value));
                            break;
                        case 295769766:// case "FareType"
                            flight.setFareType(parseString(value));
                            break;
                        case 1066851411:// case "CheckIn"
                            flight.setCheckIn(parseInt(value));
                            break;
                        case 1874318992:// case "OriginDateTime"
                            flight.setOriginDateTime(parseLocalDateTime(value));
                            break;
                        case -1172457433:// case "Notes"
                            flight.setNotes(parseString(value));
                            break;
                        case 2094560147:// case "BaggageAllowedWeight"
                            flight.setBaggageAllowedWeight(parseString(value));
                            break;
                        case 920381564:// case "DestinationGate"
                            flight.setDestinationGate(parseString(value));
                            break;
                        case -218378511:// case "BaggagePrice"
                            flight.setBaggagePrice(parseString(value));
                            break;
                        case 479565249:// case "BaggageAllowedAmount"
                            flight.setBaggageAllowedAmount(parseString(value));
                            break;
                        case -1172727364:// case "BaggageCurrency"
                            flight.setBaggageCurrency(parseString(value));
                            break;
                        default:
                            // Unmatched end tags are only logged, with their name; their text is
                            // dropped when value is reset below.
                            Wlg.d(TAG, "Unknown property: " + xpp.getName());
                            break;
                            
                        }
                        // Cleared for every end tag, matched or not, so the next leaf starts
                        // without leftover text.
                        value = null;
                        break;
                    case XmlPullParser.TEXT:
                        value = xpp.getText();
                        break;
                }
                
                event = xpp.next();
            }
            
        }
        
        return flight;
    }
    
}
