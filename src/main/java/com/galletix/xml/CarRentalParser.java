/*
 * Builds a CarRental from one car rental element. The attributes of its start tag fill the id,
 * state, last-update time and version, and its children fill the rest. Plain value children go
 * through the same idle/done state machine as the calendar event parser: a recognized start tag
 * opens the value, its text is buffered, and the matching end tag converts it with parseString,
 * parseDate, parseInteger or TripPurpose.parsePurpose and calls the setter. Contacts,
 * CalendarEvents, Events, PickupLocation and DropOffLocation are handed to their own parsers,
 * which must leave the parser on that child's end tag. The method returns on the rental's own end
 * tag and throws if the document ends first.
 */
package com.galletix.xml;

import static org.xmlpull.v1.XmlPullParser.END_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.START_TAG;
import static org.xmlpull.v1.XmlPullParser.TEXT;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.TripPurpose;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarRentalParser extends BaseXmlParser {

    /**
     * Precondition: the parser must be on a START_TAG named elementName; otherwise nothing is read
     * and an exception is thrown.
     */
    public static CarRental parseItinerary(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
        CarRental itineraryItem;
        String data = null;
        // idle: the open child element carries a value; done: no child element is open
        boolean idle = false;
        boolean done = true;
        String currentElement = null;
        // Hash of the open value child; its end tag must produce the same hash before the text is
        // stored.
        int currentHash = 0;

        int event = parser.getEventType();
        String name = parser.getName();
        // The && keeps name from being compared unless the parser is on a start tag.
        if ((event == START_TAG) && name.equals(elementName)) {
            itineraryItem = new CarRental();
            // Attributes can only be read while the parser is on the start tag, so they are taken
            // before next() moves on; an absent attribute comes back as null and is passed to the
            // parse helper as such.
            itineraryItem.setId(parseString(parser.getAttributeValue(null, "Id")));
            itineraryItem.setState(parseString(parser.getAttributeValue(null, "State")));
            itineraryItem.setLastUpdate(parseDate(parser.getAttributeValue(null, "LastUpdate")));
            itineraryItem.setVersion(parseInteger(parser.getAttributeValue(null, "Version")));

            // Steps past the rental's start tag, so from here the loop sees only its children.
            event = parser.next();
            while (event != END_DOCUMENT) {
                // START_DOCUMENT cannot appear inside an element, so it is rejected outright.
                switch (event) {
                    case START_DOCUMENT:
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                    case START_TAG:
                        // An element nested inside an open value child is skipped whole, and the
                        // value child stays open until its own end tag.
                        if (!done) {
                            skipElement(parser);
                            break;
                        }

                        // Name and hash are kept so the end tag can be matched and routed without
                        // comparing strings again.
                        currentElement = parser.getName();
                        currentHash = stringHash(currentElement);
                        boolean parsed = false;
                        // Each case confirms the exact name after the hash matches, so a name
                        // sharing a hash with a known field goes to skipElement instead of setting
                        // the wrong field.
                        switch (currentHash) {
                            case 1907672://ConfirmationNumber
                                // Recognized value children only set idle here; nothing is stored
                                // until the end tag, when the text is complete.
                                idle = "ConfirmationNumber".equals(currentElement);
                                break;
                            case -218418572://CreatorId
                                idle = "CreatorId".equals(currentElement);
                                break;
                            case -512000427://BookingConfirmationNumber
                                idle = "BookingConfirmationNumber".equals(currentElement);
                                break;
                            case -438305307: //Creator
                                idle = "Creator".equals(currentElement);
                                break;
                            case -1098926836://LastModifier
                                idle = "LastModifier".equals(currentElement);
                                break;
                            case -1172331084://LastModifierId
                                idle = "LastModifierId".equals(currentElement);
                                break;
                            case -1172641539://BookingWebsiteName
                                idle = "BookingWebsiteName".equals(currentElement);
                                break;
                            case 1726847106://PNR
                                idle = "PNR".equals(currentElement);
                                break;
                            case 1434063345://BookingItineraryNumber
                                idle = "BookingItineraryNumber".equals(currentElement);
                                break;
                            case -1172678140: //BookingWebsitePhoneNumber
                                idle = "BookingWebsitePhoneNumber".equals(currentElement);
                                break;
                            case 295338620: //Days
                                idle = "Days".equals(currentElement);
                                break;
                            case 1797350: //MembershipNumber
                                idle = "MembershipNumber".equals(currentElement);
                                break;
                            case 1433734984: // MembershipName
                                idle = "MembershipName".equals(currentElement);
                                break;
                            case -71330600: //Points
                                idle = "Points".equals(currentElement);
                                break;
                            case 992929742://PickUpOpeningHours
                                idle = "PickUpOpeningHours".equals(currentElement);
                                break;
                            case 992755151://DropOffOpeningHours
                                idle = "DropOffOpeningHours".equals(currentElement);
                                break;
                            case -144572377: //Purpose
                                idle = "Purpose".equals(currentElement);
                                break;
                            case -71496576: //ClientId
                                idle = "ClientId".equals(currentElement);
                                break;
                            case -71505410: //BookingWebsiteUrl
                                idle = "BookingWebsiteUrl".equals(currentElement);
                                break;
                            case -1172457433://Notes
                                // Notes is read as plain text here rather than with NotesParser;
                                // any child elements under it are skipped by the !done branch.
                                idle = "Notes".equals(currentElement);
                                break;
                            case -438704307: //PickupPhone
                                idle = "PickupPhone".equals(currentElement);
                                break;
                            case 846505404: //PickupFax
                                idle = "PickupFax".equals(currentElement);
                                break;
                            case -952217843: //DropoffPhone
                                idle = "DropoffPhone".equals(currentElement);
                                break;
                            case 846821253: //DropoffFax
                                idle = "DropoffFax".equals(currentElement);
                                break;
                            case -365378879: //CarType
                                idle = "CarType".equals(currentElement);
                                break;
                            case -364871320: //RentalCompany
                                idle = "RentalCompany".equals(currentElement);
                                break;
                            case -71522549: //PriceTotal
                                idle = "PriceTotal".equals(currentElement);
                                break;
                            case -511709913: //Currency
                                idle = "Currency".equals(currentElement);
                                break;
                            case 699815882: //PricePerDay
                                idle = "PricePerDay".equals(currentElement);
                                break;
                            case -1466099369: //BookingDate
                                idle = "BookingDate".equals(currentElement);
                                break;
                            case 1874537967: //DropOffDateTime
                                idle = "DropOffDateTime".equals(currentElement);
                                break;
                            case 1874429325: //PickUpDateTime
                                idle = "PickUpDateTime".equals(currentElement);
                                break;
                            case -585905205: //PickUpDateTimeUTC
                                idle = "PickUpDateTimeUTC".equals(currentElement);
                                break;
                            case -586070715: //DropOffDateTimeUTC
                                idle = "DropOffDateTimeUTC".equals(currentElement);
                                break;
                            case -1319321916: //Contacts
                                if ("Contacts".equals(currentElement)) {
                                    // Structured children are parsed whole by their own parsers;
                                    // parsed = true then records that no child is open, so the
                                    // loop's next END_TAG is taken as the rental's close.
                                    itineraryItem.setContacts(ContactListParser.parseContactList(parser, currentElement));
                                    parsed = true;
                                }
                                break;
                            case -1172735292: //CalendarEvents
                                if ("CalendarEvents".equals(currentElement)) {
                                    // A null list is passed, so parseCalendarEvents creates one
                                    // only if a CalendarEvent is present; with none, the segments
                                    // are set to null.
                                    itineraryItem.setSegments(CalendarEventParser.parseCalendarEvents(parser, "CalendarEvents", null));
                                    parsed = true;
                                }
                                break;
                            case -71137530: //Events
                                if ("Events".equals(currentElement)) {
                                    // The rental itself is passed along to EventListParser
                                    // together with the element name.
                                    itineraryItem.setEvents(EventListParser.parseEventList(parser, "Events", itineraryItem));
                                    parsed = true;
                                }
                                break;
                            case -71440078: //PickupLocation
                                if ("PickupLocation".equals(currentElement)) {
                                    // Pick-up and drop-off locations use the same LocationParser
                                    // and differ only in the element name passed in and the setter
                                    // used.
                                    itineraryItem.setPickupLocation(LocationParser.parseLocation(parser, currentElement));
                                    parsed = true;
                                }
                                break;
                            case -71337490: //DropOffLocation
                                if ("DropOffLocation".equals(currentElement)) {
                                    itineraryItem.setDropOffLocation(LocationParser.parseLocation(parser, currentElement));
                                    parsed = true;
                                }
                                break;
                            default:
                                // A hash not listed here is never a field, so idle is cleared and
                                // the child is skipped below.
                                idle = false;
                                break;
                        }
                        // Same three outcomes as for a calendar event: a delegated child is
                        // already consumed, a value child stays open for its text, and an
                        // unrecognized child is skipped whole.
                        if (parsed) {
                            idle = false;
                            done = true;
                        } else if (idle) {
                            done = false;
                        } else {
                            skipElement(parser);
                            done = true;
                        }
                        break;
                    case END_TAG:
                        if (done) {
                            // With no child open, this END_TAG closes the rental, so the filled
                            // object is returned.
                            return itineraryItem;
                        }
                        if (idle) {
                            name = parser.getName();
                            int nameHash = stringHash(name);
                            // The end tag must hash the same as the start tag recorded in
                            // currentHash; otherwise the nesting is broken and parsing stops with
                            // an exception.
                            if (nameHash != currentHash) {
                                throw new XmlPullParserException("unexpected end of element: " + name);
                            }
                            // Do the appropriate conversions to set the value to the currently processed item
                            switch (currentHash) {
                                case 1907672://ConfirmationNumber
                                    // ConfirmationNumber and BookingConfirmationNumber are
                                    // separate elements and fill separate fields.
                                    itineraryItem.setConfirmationNumber(parseString(data));
                                    break;
                                case -218418572://CreatorId
                                    itineraryItem.setCreatorId(parseString(data));
                                    break;
                                case -512000427://BookingConfirmationNumber
                                    itineraryItem.setReference(parseString(data));
                                    break;
                                case -1098926836: //LastModifier
                                    itineraryItem.setLastModifier(parseString(data));
                                    break;
                                case -1172331084://LastModifierId
                                    itineraryItem.setLastModifierId(parseString(data));
                                    break;
                                case -438305307: //Creator
                                    itineraryItem.setCreator(parseString(data));
                                    break;
                                case -1172641539://BookingWebsiteName
                                    itineraryItem.setCode(parseString(data));
                                    break;
                                case -1172678140: //BookingWebsitePhoneNumber
                                    itineraryItem.setBookingWebsitePhoneNumber(parseString(data));
                                    break;
                                case 1726847106://PNR
                                    itineraryItem.setPnr(parseString(data));
                                    break;
                                case 1434063345://BookingItineraryNumber
                                    itineraryItem.setSource(parseString(data));
                                    break;
                                case 1797350: //MembershipNumber
                                    itineraryItem.setMembershipNumber(parseString(data));
                                    break;
                                case 1433734984: // MembershipName
                                    itineraryItem.setMembershipName(parseString(data));
                                    break;
                                case -144572377: //Purpose
                                    // The purpose text is converted to a TripPurpose and stored
                                    // through setPosition.
                                    itineraryItem.setPosition(TripPurpose.parsePurpose(parseString(data)));
                                    break;
                                case -71330600: //Points
                                    // Points, prices and currency are kept as text; no numeric
                                    // conversion happens here.
                                    itineraryItem.setPoints(parseString(data));
                                    break;
                                case -71496576: //ClientId
                                    itineraryItem.setClientId(parseString(data));
                                    break;
                                case -71505410: //BookingWebsiteUrl
                                    itineraryItem.setNote(parseString(data));
                                    break;
                                case -1172457433://Notes
                                    itineraryItem.setNotes(parseString(data));
                                    break;
                                case -438704307: //PickupPhone
                                    itineraryItem.setPickupPhone(parseString(data));
                                    break;
                                case 846505404: //PickupFax
                                    itineraryItem.setPickupFax(parseString(data));
                                    break;
                                case -952217843: //DropoffPhone
                                    itineraryItem.setDropoffPhone(parseString(data));
                                    break;
                                case 846821253: //DropoffFax
                                    itineraryItem.setDropoffFax(parseString(data));
                                    break;
                                case -365378879: //CarType
                                    itineraryItem.setCarType(parseString(data));
                                    break;
                                case -364871320: //RentalCompany
                                    itineraryItem.setRentalCompany(parseString(data));
                                    break;
                                case -511709913: //Currency
                                    itineraryItem.setCurrency(parseString(data));
                                    break;
                                case 699815882: //PricePerDay
                                    itineraryItem.setPricePerDay(parseString(data));
                                    break;
                                case -71522549: //PriceTotal
                                    itineraryItem.setPriceTotal(parseString(data));
                                    break;
                                case -1466099369: //BookingDate
                                    // Each date-time child goes through parseDate; local and UTC
                                    // pick-up and drop-off times are stored in separate fields,
                                    // and neither is derived from the other here.
                                    itineraryItem.setDate(parseDate(data));
                                    break;
                                case 1874429325: //PickUpDateTime
                                    itineraryItem.setPickUpDateTime(parseDate(data));
                                    break;
                                case 1874537967: //DropOffDateTime
                                    itineraryItem.setDropOffDateTime(parseDate(data));
                                    break;
                                case -585905205: //PickUpDateTimeUTC
                                    itineraryItem.setPickUpDateTimeUTC(parseDate(data));
                                    break;
                                case -586070715: //DropOffDateTimeUTC
                                    itineraryItem.setDropOffDateTimeUTC(parseDate(data));
                                    break;
                                case 295338620: //Days
                                    // Days is the only integer child; Version, also an integer,
                                    // comes from an attribute of the start tag.
                                    itineraryItem.setDays(parseInteger(data));
                                    break;
                                case 992929742: //PickUpOpeningHours
                                    itineraryItem.setPickUpOpeningHours(parseString(data));
                                    break;
                                case 992755151: //DropOffOpeningHours
                                    itineraryItem.setDropOffOpeningHours(parseString(data));
                                    break;
                            }

                        }
                        // Closes the value child: state returns to no child open, and the buffered
                        // text is dropped so it cannot reach the next field.
                        idle = false;
                        done = true;
                        data = null;
                        break;
                    case TEXT:
                        if (idle) {
                            // For <CarType>Compact</CarType>, data becomes "Compact" here, and on
                            // the end tag setCarType receives parseString("Compact").
                            data = parser.getText();
                        } else {
                            // Text between children, such as indentation, is discarded.
                            data = null;
                        }
                        break;
                }
                // Delegated parsers leave the parser on their child's end tag, and this call steps
                // past it, so each event is handled once.
                event = parser.next();
            }
        }
        // Reached when the document ends inside the rental, or when the parser did not start on
        // its start tag.
        throw new XmlPullParserException("Unexpected end of parsing");
    }

}
