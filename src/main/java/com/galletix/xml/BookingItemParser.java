/*
 * Builds a Booking from one booking element read with an XML pull parser, using a loop over pull
 * events that ends on the element's own end tag. Attributes are read first, while the parser sits
 * on the start tag. Child elements then go one of three ways. Structured children are handed to
 * LocationParser, ContactListParser, EventListParser, ExtraFieldsParser, CalendarEventParser or
 * UiConfigParser, which consume them. Listed text children have their text captured and stored
 * through a setter chosen by a hash of the tag name, and anything else is skipped. The locals
 * hash, processPcdata, pcdata and nestedDepth carry state from a text child's start tag through
 * its TEXT event to its end tag, and are reset at each end tag.
 */
package com.galletix.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.TripPurpose;

/**
 * Helpers called unqualified below (parseString, parseDate, parseInteger, stringHash, skipElement
 * and the OrNull parsers) come from BaseXmlParser's hierarchy, so their handling of null and bad
 * input decides what ends up in the Booking.
 */
public class BookingItemParser extends BaseXmlParser
{
	
    /**
     * Reads one elementName element into a Booking. Attributes come first, then structured
     * children through their own parsers, then text children through the name switch below.
     * Unknown children are skipped. Throws if the parser is not on that start tag or if the
     * document ends before the element's end tag.
     */
    public static Booking parseElement(XmlPullParser xml, String elementName) throws IOException, XmlPullParserException
    {
        // The caller must leave the parser on the booking start tag; nothing here advances to it
        // first.
        final int type = xml.getEventType();
        final String name = xml.getName();
        // The && short-circuits, so the name is only compared when the event is a start tag; on
        // any other event, or a tag with another name, control drops straight to the final throw.
        if (type == XmlPullParser.START_TAG && name.equals(elementName)) {
            Booking data = new Booking();
            // hash holds the stringHash of the latest depth-0 child tag; -1 is only a starting
            // value and is always overwritten before an end-tag comparison can use it.
            int hash = -1;
            // processElement marks a child consumed by a structured parser; processPcdata marks a
            // listed text child whose end tag this loop must still see.
            boolean processElement = false;
            boolean processPcdata = false;
            // pcdata keeps the text of the current text child; it stays null when that child is
            // empty, so the setter then receives null.
            String pcdata = null;
            // Attributes are read here because XmlPullParser exposes them only while positioned on
            // the start tag; after the first next() they are no longer available. A missing
            // attribute gives null from getAttributeValue, which is passed on to the parse helper.
            data.setId(parseString(xml.getAttributeValue(null, "Id")));                    
            data.setState(parseString(xml.getAttributeValue(null, "State")));                    
            data.setLastUpdate(parseDate(xml.getAttributeValue(null, "LastUpdate")));                    
            data.setVersion(parseInteger(xml.getAttributeValue(null, "Version")));                    
            
            
            // minDepth stays 0, and nestedDepth counts how far the loop is inside a text child: 0
            // between children, 1 inside one. Only text children change it, because structured
            // children are read by their own parsers.
            int minDepth = 0;
            int nestedDepth = 0;
            while (true) {
                // Each pass pulls one event; the helpers and child parsers called below advance
                // the parser themselves, so after they return the next event is the one following
                // the element they consumed.
                int evt = xml.next();
                // Reaching the document end before the booking end tag breaks out to the final
                // throw instead of returning a partial Booking.
                if (evt == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (evt) {
                    case XmlPullParser.START_DOCUMENT:
                        // A second document start inside the element is treated as malformed
                        // input.
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                        
                    case XmlPullParser.START_TAG:
                        // Depth 1 means a start tag inside a text child, e.g. the b in
                        // <Notes>a<b/>c</Notes>; that nested element is skipped and not stored.
                        if (nestedDepth != minDepth) {
                            skipElement(xml);
                            break;
                        }
                        String elem = xml.getName();
                        // Recorded for every depth-0 child so that the end tag of a text child can
                        // be matched against it later.
                        hash = stringHash(elem);
                        // Cleared for each child so that a flag left by an earlier structured
                        // child cannot block the text-name switch below.
                        processElement = false;
                        //Contacts
                        if ("Contacts".equals(elem)) {                            
                            // Each structured parser here is called with the parser on the child's
                            // start tag and returns after reading that child, so none of these
                            // branches changes nestedDepth.
                            data.setContacts(ContactListParser.parseContactList(xml, elem));
                            processElement = true;
                        }
                        //EVENTS
                        if ("Events".equals(elem)) {                            
                            // Unlike the other structured children, the event list parser also
                            // receives the Booking being filled.
                            data.setEvents(EventListParser.parseEventList(xml, elem, data));
                            processElement = true;
                        }
                        //Start Location
                        if ("StartLocation".equals(elem)) {                            
                            data.setStartLocation(LocationParser.parseLocation(xml, elem));
                            processElement = true;
                        }
                        //End Location
                        if ("EndLocation".equals(elem)) {                            
                            data.setEndLocation(LocationParser.parseLocation(xml, elem));
                            processElement = true;
                        }
                        
                        //Extra Fields
                        if ("ExtraFields".equals(elem)) {                            
                            data.setDetails(ExtraFieldsParser.parseElement(xml, elem));
                            processElement = true;
                        }
                        //Shipping Location
                        if ("ShippingLocation".equals(elem)) {                            
                            data.setShippingLocation(LocationParser.parseLocation(xml, elem));
                            processElement = true;
                        }
                        //Last Cancelation Location
                        if ("LastCancellationLocation".equals(elem)) {                            
                            data.setLastCancellationLocation(LocationParser.parseLocation(xml, elem));
                            processElement = true;
                        }
                        //Calendar Events
                        if ("CalendarEvents".equals(elem)) {                            
                            // Here the element name is passed as a literal and the third argument
                            // is null, while the Events call passes the Booking.
                            data.setSegments(CalendarEventParser.parseCalendarEvents(xml, "CalendarEvents", null));
                            processElement = true;
                        }
                        //UiConfig
                        if ("UiConfig".equals(elem)) {                            
                            data.setExtra(UiConfigParser.parseElement(xml, elem));
                            processElement = true;
                        }
                        
                        // text elements, read up to their end tag
                        if (!processElement) {
                            switch (elem) {
                                case "ItemName":
                                case "VendorName":
                                case "BookedClass":
                                case "BookingDate":
                                case "Refundable":
                                case "BookedCabin":
                                case "Barcode":
                                case "Provider":
                                case "BookingWebsitePhoneNumber":
                                case "BookingWebsiteName":
                                case "BookedSeat":
                                case "StartLocationPhoneNumber":
                                case "Notes":
                                case "LastModifierId":
                                case "LastModifier":
                                case "EndLocationOpeningHours":
                                case "SupportPhone":
                                case "Quantity":
                                case "EndLocationDescription":
                                case "BookingCancellationUrl":
                                case "Unit":
                                case "TotalPrice":
                                case "BookingDetailsUrl":
                                case "InvoiceNumber":
                                case "SupportEmail":
                                case "EndLocationFax":
                                case "BookingCancellationPolicy":
                                case "BookingConfirmationNumber":
                                case "AdditionalContentType":
                                case "StartLocationOpeningHours":
                                case "Currency":
                                case "AdditionalContent":
                                case "EndDateLocal":
                                case "MembershipPoints":
                                case "VendorCode":
                                case "Creator":
                                case "StartDateLocal":
                                case "StartLocationFax":
                                case "DurationDescription":
                                case "StatusDescription":
                                case "CreatorId":
                                case "StartLocationDescription":
                                case "ValidityLocationDescription":
                                case "Purpose":
                                case "BookingWebsiteUrl":
                                case "ClientId":
                                case "BookingUpdateUrl":
                                case "BookedSection":
                                case "ItemDescription":
                                case "LastCancellationDateLocal":
                                case "MembershipNumber":
                                case "ConfirmationNumber":
                                case "Status":
                                case "ItemType":
                                case "BarcodeType":
                                case "MembershipName":
                                case "EndLocationPhoneNumber":
                                case "BookingItineraryNumber":
                                case "AverageDailyPrice":
                                case "PNR":
                                case "TotalTax":
                                    // A listed name only sets the flag; the value is stored later,
                                    // at the end tag, once the text is known.
                                    processPcdata = true;
                                    break;
                                default:
                                    processPcdata = false;
                                    break;
                            }
                        }
                        
                        // ignore unknowns
                        if (!processElement && !processPcdata) {
                            skipElement(xml);
                        } else if (processPcdata) {
                            nestedDepth++;
                        }
                        break;
                        
                    case XmlPullParser.TEXT:
                        if (processPcdata) {
                            // Each TEXT event overwrites pcdata, so if a text child's content is
                            // split by a skipped nested element, only the last piece is kept.
                            pcdata = xml.getText();
                        } else {
                            // Text between children, such as indentation whitespace, clears pcdata
                            // instead of being stored.
                            pcdata = null;
                        }
                        break;
                    
                    case XmlPullParser.END_TAG:
                        // At depth 0 no text child is open, so this end tag is the booking
                        // element's own and the Booking is complete.
                        if (nestedDepth == minDepth) {
                            // we've read far enough, and are complete
                            return data;
                        }
                        // Reached at depth 1, on the end tag that closes a text child.
                        if (processPcdata) {
                            final String tag = xml.getName();
                            // Comparing the hashes of the start and end names catches an end tag
                            // that does not belong to the open text child; a mismatch aborts
                            // parsing.
                            if (stringHash(tag) != hash) {
                                throw new XmlPullParserException("unexpected end of element: " + tag);
                            }
                            
                            // Trace for <Refundable>true</Refundable>: the start tag is listed, so
                            // processPcdata becomes true and depth becomes 1. The TEXT event sets
                            // pcdata to "true". At this end tag the hash reaches the case labelled
                            // Refundable, and parseBooleanOrFalse produces the stored value. A
                            // hash with no case stores nothing.
                            switch (hash) {
                        case -1466407480: // "ItemName"
                            // Which Booking field receives the text is decided only by the setter
                            // written in each case, whatever the element is called.
                            data.setWebsiteName(parseString(pcdata));
                            break;
                        case -1466122896: // "VendorName"
                            data.setVendorCode(parseString(pcdata));
                            break;
                        case -1466109025: // "BookedClass"
                            data.setBookedClass(parseString(pcdata));
                            break;
                        case -1466099369: // "BookingDate"
                            // Date elements go through parseDate, so how empty or malformed text
                            // is treated is left to that helper.
                            data.setDate(parseDate(pcdata));
                            break;
                        case -1392948831: // "Refundable"
                            data.setRefundable(parseBooleanOrFalse(pcdata));
                            break;
                        case -1392700321: // "BookedCabin"
                            data.setBookedCabin(parseString(pcdata));
                            break;
                        case -1246270053: // "Barcode"
                            data.setBarcode(parseString(pcdata));
                            break;
                        case -1245877420: // "Provider"
                            data.setVendor(parseString(pcdata));
                            break;
                        case -1172678140: // "BookingWebsitePhoneNumber"
                            data.setNote(parseString(pcdata));
                            break;
                        case -1172641539: // "BookingWebsiteName"
                            data.setName2(parseString(pcdata));
                            break;
                        case -1172473558: // "BookedSeat"
                            data.setSeatValue(parseString(pcdata));
                            break;
                        case -1172463513: // "StartLocationPhoneNumber"
                            data.setStartAddress(parseString(pcdata));
                            break;
                        case -1172457433: // "Notes"
                            data.setNotes(parseString(pcdata));
                            break;
                        case -1172331084: // "LastModifierId"
                            data.setLastModifierId(parseString(pcdata));
                            break;
                        case -1098926836: // "LastModifier"
                            data.setLastModifier(parseString(pcdata));
                            break;
                        case -1026008053: // "EndLocationOpeningHours"
                            data.setEndCode(parseString(pcdata));
                            break;
                        case -952203702: // "SupportPhone"
                            data.setSupportPhone(parseString(pcdata));
                            break;
                        case -879207970: // "Quantity"
                            // Numeric elements go through parseIntegerOrNull here and
                            // parseDoubleOrNull for the price and tax fields, instead of
                            // parseString.
                            data.setRank(parseIntegerOrNull(pcdata));
                            break;
                        case -879201589: // "EndLocationDescription"
                            data.setEndName(parseString(pcdata));
                            break;
                        case -878864944: // "BookingCancellationUrl"
                            data.setBookingCancellationUrl(parseString(pcdata));
                            break;
                        case -878860641: // "Unit"
                            data.setEndAddress(parseString(pcdata));
                            break;
                        case -878720834: // "TotalPrice"
                            data.setPrice(parseDoubleOrNull(pcdata));
                            break;
                        case -658776282: // "BookingDetailsUrl"
                            data.setBookingDetailsUrl(parseString(pcdata));
                            break;
                        case -585201732: // "InvoiceNumber"
                            data.setInvoiceNumber(parseString(pcdata));
                            break;
                        case -585159190: // "SupportEmail"
                            data.setSupportEmail(parseString(pcdata));
                            break;
                        case -512742961: // "EndLocationFax"
                            data.setEndCity(parseString(pcdata));
                            break;
                        case -512006264: // "BookingCancellationPolicy"
                            data.setBookingCancellationPolicy(parseString(pcdata));
                            break;
                        case -512000427: // "BookingConfirmationNumber"
                            data.setBookingConfirmationNumber(parseString(pcdata));
                            break;
                        case -511993088: // "AdditionalContentType"
                            data.setAdditionalContentType(parseString(pcdata));
                            break;
                        case -511783751: // "StartLocationOpeningHours"
                            data.setStartCode(parseString(pcdata));
                            break;
                        case -511709913: // "Currency"
                            data.setCurrencyCode(parseString(pcdata));
                            break;
                        case -511658940: // "AdditionalContent"
                            data.setAdditionalContent(parseString(pcdata));
                            break;
                        case -439570273: // "EndDateLocal"
                            data.setEndDate(parseDate(pcdata));
                            break;
                        case -438655773: // "MembershipPoints"
                            data.setRankValue(parseIntegerOrNull(pcdata));
                            break;
                        case -438398870: // "VendorCode"
                            data.setVendorConfirmation(parseString(pcdata));
                            break;
                        case -438305307: // "Creator"
                            data.setCreator(parseString(pcdata));
                            break;
                        case -438286306: // "StartDateLocal"
                            data.setStartDate(parseDate(pcdata));
                            break;
                        case -438249939: // "StartLocationFax"
                            data.setStartCity(parseString(pcdata));
                            break;
                        case -364837369: // "DurationDescription"
                            data.setDurationDescription(parseString(pcdata));
                            break;
                        case -364795645: // "StatusDescription"
                            data.setStatusDescription(parseString(pcdata));
                            break;
                        case -218418572: // "CreatorId"
                            data.setCreatorId(parseString(pcdata));
                            break;
                        case -218148470: // "StartLocationDescription"
                            data.setStartName(parseString(pcdata));
                            break;
                        case -218015597: // "ValidityLocationDescription"
                            data.setValidityLocationDescription(parseString(pcdata));
                            break;
                        case -144572377: // "Purpose"
                        	// The purpose text is first passed through parseString and then
                        	// converted by TripPurpose.parsePurpose before it is stored.
                        	data.setPurpose(TripPurpose.parsePurpose(parseString(pcdata)));
                        	break;
                        case -71505410: // "BookingWebsiteUrl"
                            data.setCode(parseString(pcdata));
                            break;
                        case -71496576: // "ClientId"
                            data.setClientId(parseString(pcdata));
                            break;
                        case -71494311: // "BookingUpdateUrl"
                            data.setBookingUpdateUrl(parseString(pcdata));
                            break;
                        case -71468344: // "BookedSection"
                            data.setBookedSection(parseString(pcdata));
                            break;
                        case -71397027: // "ItemDescription"
                            data.setItemDescription(parseString(pcdata));
                            break;
                        case -71352350: // "LastCancellationDateLocal"
                            data.setCancelDeadline(parseDate(pcdata));
                            break;
                        case 1797350: // "MembershipNumber"
                            data.setMembershipNumber(parseString(pcdata));
                            break;
                        case 1907672: // "ConfirmationNumber"
                            data.setConfirmationNumber(parseString(pcdata));
                            break;
                        case 2222231: // "Status"
                            data.setStatus(parseString(pcdata));
                            break;
                        case 295411190: // "ItemType"
                            data.setReference(parseString(pcdata));
                            break;
                        case 295785906: // "BarcodeType"
                            data.setBarcodeType(parseString(pcdata));
                            break;
                        case 1433734984: // "MembershipName"
                            data.setMembershipName(parseString(pcdata));
                            break;
                        case 1433738746: // "EndLocationPhoneNumber"
                            data.setEndAddress2(parseString(pcdata));
                            break;
                        case 1434063345: // "BookingItineraryNumber"
                            data.setBookingItineraryNumber(parseString(pcdata));
                            break;
                        case 1580518044: // "AverageDailyPrice"
                            data.setAverageDailyPrice(parseDoubleOrNull(pcdata));
                            break;
                        case 1726847106: // "PNR"
                            data.setPnr(parseString(pcdata));
                            break;
                        case 1874689264: // "TotalTax"
                            data.setTotalTax(parseDoubleOrNull(pcdata));
                            break;
                    }
                        }
                        // Closing a text child returns depth to 0 and clears the flags and the
                        // text, so whitespace and tags that follow start from a clean state.
                        nestedDepth--;
                        processPcdata = processElement = false;
                        pcdata = null;
                        break;
                }
            }
        }
        // Reached when the parser was not on the expected start tag, or when the document ended
        // before the booking's end tag.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
