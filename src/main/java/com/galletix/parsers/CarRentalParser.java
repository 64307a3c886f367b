/*
 * Builds a CarRental from one element: it reads four attributes up front, then walks pull-parser
 * events until that element's own end tag. Leaf children are collected by keeping the latest TEXT
 * in value and applying it at the child's END_TAG, with the setter chosen by hashCodeOf of the tag
 * name. The location, contact and event children are handed to LocationParser, ContactListParser
 * and EventListParser at their start tags. If the end tag never comes, the partly filled object is
 * returned at END_DOCUMENT.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.CarRental;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarRentalParser extends BaseParser {
    
    /**
     * Private, so the class cannot be instantiated; all work happens in the static parse method,
     * which keeps no state between calls.
     */
    private CarRentalParser() {
        super();
    }
    
    /**
     * The parser must be on the START_TAG named name; otherwise no event is consumed and null is
     * returned. On success the parser is left on the matching END_TAG, so the caller's next()
     * moves past the whole element.
     */
    public static CarRental parse(XmlPullParser xpp, String name) throws XmlPullParserException, IOException {

        int event = xpp.getEventType();
        
        CarRental carRental = null;
        
        if ((event == XmlPullParser.START_TAG) && (xpp.getName().equals(name))) {
            carRental = new CarRental();
            
            // Id and State stay strings; LastUpdate goes through parseDateTime, giving null when
            // absent or unparseable; Version goes through parseInt, which throws on non-numeric
            // text.
            carRental.setId(parseString(xpp.getAttributeValue(null, "Id")));
            carRental.setLastUpdate(parseDateTime(xpp.getAttributeValue(null, "LastUpdate")));
            carRental.setState(parseString(xpp.getAttributeValue(null, "State")));
            carRental.setVersion(parseInt(xpp.getAttributeValue(null, "Version")));
            
            // Holds the text of the latest TEXT event since the last END_TAG. A leaf with no text
            // event after the previous end tag therefore passes null to its setter, and numeric
            // parsers turn that null into null rather than throwing.
            String value = null;
            
            // The first pass sees this element's own START_TAG; after that, each next() call feeds
            // the switch one event at a time.
            while (event != XmlPullParser.END_DOCUMENT) {
                
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Start tags are dispatched by hash. Each child parser receives the parser
                        // positioned at this start tag, and the walk resumes with next() from
                        // wherever that parser leaves it. Start tags whose hash matches no case do
                        // nothing here; their text is handled at the end tag.
                        switch (hashCodeOf(xpp.getName())) {
                        case -71440078:// case "PickupLocation":
                            // The element name is passed in, so LocationParser reads both the
                            // pickup and the drop-off locations, each checking its own tag name.
                            carRental.setPickupLocation(LocationParser.parse(xpp, "PickupLocation"));
                            break;
                        case -71337490:// case "DropOffLocation":
                            carRental.setDropOffLocation(LocationParser.parse(xpp, "DropOffLocation"));
                            break;
                        case -1319321916:// case "Contacts":
                            carRental.setContacts(ContactListParser.parse(xpp, "Contacts"));
                            break;
                        case -71137530:// case "Events":
                            // Passing carRental, as the ItemBase it is accepted as, lets
                            // EventListParser attach every parsed Event back to this rental.
                            carRental.setEvents(EventListParser.parse(xpp, "Events", carRental));
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The element's own end tag is compared by full name before the hash
                        // switch, so it returns before any setter can run for it, with the parser
                        // still on this END_TAG.
                        if (xpp.getName().equals(name)) {
                            return carRental;
                        }
                        // Leaf values are applied here by hash of the closing tag name. Date
                        // setters get null when parsing fails. Prices, points and the other
                        // amounts are kept as raw strings.
                        switch (hashCodeOf(xpp.getName())) {
                            case -1466099369:// case "BookingDate":
                                carRental.setBookingDate(parseDateTime(value));
                                break;
                            case -438305307:// case "Creator":
                                carRental.setCreator(parseString(value));
                                break;
                            case -438704307:// case "PickupPhone":
                                carRental.setPickupPhone(parseString(value));
                                break;
                            case -586070715:// case "DropOffDateTimeUTC":
                                carRental.setDropOffDateTimeUTC(parseDateTime(value));
                                break;
                            case -585905205:// case "PickUpDateTimeUTC":
                                carRental.setPickUpDateTimeUTC(parseDateTime(value));
                                break;
                            case -952217843:// case "DropoffPhone":
                                carRental.setDropoffPhone(parseString(value));
                                break;
                            case 846505404:// case "PickupFax":
                                carRental.setPickupFax(parseString(value));
                                break;
                            case 846821253:// case "DropoffFax":
                                carRental.setDropoffFax(parseString(value));
                                break;
                            case 1874537967:// case "DropOffDateTime":
                                // setDropOffDateTime and setPickUpDateTime use parseLocalDateTime,
                                // while the UTC and booking-date setters use parseDateTime.
                                carRental.setDropOffDateTime(parseLocalDateTime(value));
                                break;
                            case 1907672:// case "ConfirmationNumber":
                                carRental.setConfirmationNumber(parseString(value));
                                break;
                            case -71522549:// case "PriceTotal":
                                carRental.setPriceTotal(parseString(value));
                                break;
                            case 295338620:// case "Days":
                                // setDays is the only numeric leaf here: text 3 becomes 3 after
                                // trimming, while blank or non-numeric text throws
                                // NumberFormatException and aborts the whole parse.
                                carRental.setDays(parseInt(value));
                                break;
                            case -364871320:// case "RentalCompany":
                                carRental.setRentalCompany(parseString(value));
                                break;
                            case -1098926836:// case "LastModifier":
                                carRental.setLastModifier(parseString(value));
                                break;
                            case 1726847106:// case "PNR":
                                carRental.setPNR(parseString(value));
                                break;
                            case 1797350:// case "MembershipNumber":
                                carRental.setMembershipNumber(parseString(value));
                                break;
                            case 1433734984:// case "MembershipName":
                                carRental.setMembershipName(parseString(value));
                                break;
                            case -1172678140:// case "BookingWebsitePhoneNumber":
                                carRental.setBookingWebsitePhoneNumber(parseString(value));
                                break;
                            case -71505410:// case "BookingWebsiteUrl":
                                carRental.setBookingWebsiteUrl(parseString(value));
                                break;
                            case 699815882:// case "PricePerDay":
                                carRental.setPricePerDay(parseString(value));
                                break;
                            case -511709913:// case "Currency":
                                carRental.setCurrency(parseString(value));
                                break;
                            case -71330600:// case "Points":
                                carRental.setPoints(parseString(value));
                                break;
                            case -1172641539:// case "BookingWebsiteName":
                                carRental.setBookingWebsiteName(parseString(value));
                                break;
                            case -365378879:// case "CarType":
                                carRental.setCarType(parseString(value));
                                break;
                            case -1172457433:// case "Notes":
                                carRental.setNotes(parseString(value));
                                break;
                            case -218418572:// case "CreatorId":
                                carRental.setCreatorId(parseString(value));
                                break;
                            case -1172331084:// case "LastModifierId":
                                carRental.setLastModifierId(parseString(value));
                                break;
                            case -71496576:// case "ClientId":
                                carRental.setClientId(parseString(value));
                                break;
                            case 1874429325:// case "PickUpDateTime":
                                carRental.setPickUpDateTime(parseLocalDateTime(value));
                                break;
                        }
                        // Cleared after every end tag, including ones that match no case, so text
                        // read before one end tag is not reused at a later one.
                        value = null;
                        break;
                    case XmlPullParser.TEXT:
                        // Each TEXT event replaces the previous one, so only the most recent text
                        // before an end tag is applied.
                        value = xpp.getText();
                        break;
                    default:
                        break;
                }
                
                event = xpp.next();
            }            
            
        }
        
        // Reached either when the current event was not the expected start tag (null) or when the
        // document ended before this element's end tag (partly filled object).
        return carRental;
    }

}
