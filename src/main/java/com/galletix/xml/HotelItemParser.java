/*
 * Reads one hotel booking element from a pull parser into a HotelItem, starting at its start tag
 * and stopping at its matching end tag. Attributes are read first. A single loop then walks the
 * child events. It hands Location, Contacts, Events and CalendarEvents to their own static parsers
 * and collects the text of known leaf elements. Two flags, parseText and inElement, together with
 * the saved name hash, carry state from a child's start tag through its text to its end tag, where
 * the value is converted and stored on the item.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.TripPurpose;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotelItemParser extends BaseXmlParser {
  /**
   * Precondition: the parser must sit on a START_TAG named expectedTag, or an exception is thrown.
   * On success the parser is left on the outer element's END_TAG, so a caller continues with
   * next(). The sub-parsers called below are used the same way. Reaching END_DOCUMENT first
   * throws.
   */
  public static HotelItem parseItem(XmlPullParser parser, String expectedTag)
      throws IOException, XmlPullParserException {
    int type = parser.getEventType();
    String name = parser.getName();

    if (type != XmlPullParser.START_TAG || !name.equals(expectedTag)) {
      throw new XmlPullParserException("Unexpected end of parsing");
    }

    HotelItem item = new HotelItem();
    // Attributes can only be read while the parser is on the start tag, so they are taken before
    // the loop advances it.
    item.setId(parseString(parser.getAttributeValue(null, "Id")));
    item.setState(parseString(parser.getAttributeValue(null, "State")));
    item.setLastUpdate(parseDate(parser.getAttributeValue(null, "LastUpdate")));
    item.setVersion(parseInteger(parser.getAttributeValue(null, "Version")));

    String text = null;
    // Hash of the current child's name, saved at its start tag and checked again at its end tag.
    int hash = 0;
    boolean parseText = false;
    // set while inside a child text element; tags nested in it are skipped
    boolean inElement = false;
    // A continue inside this loop still runs parser.next(), since that call is the for loop's
    // update step.
    for (type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
      switch (type) {
      case XmlPullParser.START_DOCUMENT:
        throw new XmlPullParserException("Unexpected START_DOCUMENT");

      case XmlPullParser.START_TAG:
        // Tags nested inside a text element are consumed whole without updating name or hash, so
        // the enclosing element's hash is still in place for its end tag.
        if (inElement) {
          skipElement(parser);
          continue;
        }

        name = parser.getName();
        hash = stringHash(name);

        // child elements with their own parsers
        boolean isSet = true;
        // Dispatch is by the name's hash, and each case also compares the full name. Another name
        // with the same hash therefore falls through to isSet = false instead of being parsed as
        // the wrong element.
        switch (hash) {
        case -879153150:
          if ("Location".equals(name)) {
            item.setLocation(LocationParser.parseLocation(parser, name));
          } else {
            isSet = false;
          }
          break;

        case -1319321916:
          if ("Contacts".equals(name)) {
            item.setContacts(ContactListParser.parseContactList(parser, name));
          } else {
            isSet = false;
          }
          break;

        case -71137530:
          if ("Events".equals(name)) {
            // The item under construction is passed along here, unlike the CalendarEvents case
            // below, which passes null.
            item.setEvents(EventListParser.parseEventList(parser, name, item));
          } else {
            isSet = false;
          }
          break;
          
        case -1172735292:
          if ("CalendarEvents".equals(name)) {
            item.setSegments(CalendarEventParser.parseCalendarEvents(parser,
                name, null));
          } else {
            isSet = false;
          }
          break;

        default:
          isSet = false;
        }
        // A sub-parser has consumed the whole child up to its end tag, so both flags are cleared
        // and the loop moves on without taking that end tag for the outer one.
        if (isSet) {
          inElement = parseText = false;
          continue;
        }

        //// validate and initialize expected text element
        switch (hash) {
        case -512000427:
          parseText = "BookingConfirmationNumber".equals(name);
          break;
        case -1466099369:
          parseText = "BookingDate".equals(name);
          break;
        case 1434063345:
          parseText = "BookingItineraryNumber".equals(name);
          break;
        case -1172641539:
          parseText = "BookingWebsiteName".equals(name);
          break;
        case -1172678140:
          parseText = "BookingWebsitePhoneNumber".equals(name);
          break;
        case -71505410:
          parseText = "BookingWebsiteUrl".equals(name);
          break;
        case -879032397:
          parseText = "Checkin".equals(name);
          break;
        case -438653734:
          parseText = "Checkout".equals(name);
          break;
        case -71496576:
          parseText = "ClientId".equals(name);
          break;
        case 1947679691:
          parseText = "CheckinUTC".equals(name);
          break;
        case 1947685745:
          parseText = "CheckoutUTC".equals(name);
          break;
        case 1907672:
          parseText = "ConfirmationNumber".equals(name);
          break;
        case -438305307:
          parseText = "Creator".equals(name);
          break;
        case -218418572:
          parseText = "CreatorId".equals(name);
          break;
        case -511709913:
          parseText = "Currency".equals(name);
          break;
        case -879024263:
          parseText = "DailyPrice".equals(name);
          break;
        case 221160961:
          parseText = "Fax".equals(name);
          break;
        case -1098926836:
          parseText = "LastModifier".equals(name);
          break;
        case -1172331084:
          parseText = "LastModifierId".equals(name);
          break;
        case 1433734984:
          parseText = "MembershipName".equals(name);
          break;
        case 1797350:
          parseText = "MembershipNumber".equals(name);
          break;
        case -585580220:
          parseText = "Name".equals(name);
          break;
        case -71502154:
          parseText = "Nights".equals(name);
          break;
        case -1172457433:
          parseText = "Notes".equals(name);
          break;
        case -511976260:
          parseText = "Phone".equals(name);
          break;
        case 1726847106:
          parseText = "PNR".equals(name);
          break;
        case -71330600:
          parseText = "Points".equals(name);
          break;
        case -144572377:
          parseText = "Purpose".equals(name);
          break;
        case 295687029:
          parseText = "RoomType".equals(name);
          break;
        case -878720834:
          parseText = "TotalPrice".equals(name);
          break;
        case -1466377761:
          parseText = "Breakfast".equals(name);
          break;

        default:
          parseText = false;
        }

        // An unknown or mismatched child, e.g. <Unknown><x/></Unknown>, is skipped entirely with
        // inElement left false. The next END_TAG seen is then either another child's or the outer
        // element's.
        if (parseText) {
          inElement = true;
        } else {
          skipElement(parser);
          inElement = false;
        }
        break;

      case XmlPullParser.TEXT:
        // Only the last TEXT event of a text element is kept. Whitespace between children is
        // discarded because parseText is false there.
        text = (parseText) ? parser.getText() : null;
        break;

      case XmlPullParser.END_TAG:
        // With no child open, an end tag can only belong to the element this method started on, so
        // the finished item is returned.
        if (!inElement) {
          return item;
        }

        if (parseText) {
          name = parser.getName();
          if (stringHash(name) != hash) {
            throw new XmlPullParserException("unexpected end of element: " + name);
          }

          // Example: for <Nights>3</Nights>, the start tag sets parseText and inElement, TEXT
          // stores "3", and here parseInteger("3") goes to setNights. An empty <Nights/> produces
          // no TEXT event, so text is still null when it is converted.
          switch (hash) {
          case -512000427: // BookingConfirmationNumber
            item.setBookingConfirmationNumber(parseString(text));
            break;
          case -1466099369: // BookingDate
            item.setDate(parseDate(text));
            break;
          case 1434063345: // BookingItineraryNumber
            item.setBookingItineraryNumber(parseString(text));
            break;
          case -1172641539: // BookingWebsiteName
            item.setBookingWebsiteName(parseString(text));
            break;
          case -1172678140: // BookingWebsitePhoneNumber
            item.setBookingWebsitePhoneNumber(parseString(text));
            break;
          case -71505410: // BookingWebsiteUrl
            item.setBookingWebsiteUrl(parseString(text));
            break;
          case -879032397: // Checkin
            item.setCheckin(parseDate(text));
            break;
          case -438653734: // Checkout
            item.setCheckout(parseDate(text));
            break;
          case -71496576: // ClientId
            item.setClientId(parseString(text));
            break;
          case 1947679691: // CheckinUTC
            item.setCheckinUtc(parseDate(text));
            break;
          case 1947685745: // CheckoutUTC
            item.setCheckoutUtc(parseDate(text));
            break;
          case 1907672: // ConfirmationNumber
            item.setConfirmationNumber(parseString(text));
            break;
          case -438305307: // Creator
            item.setCreator(parseString(text));
            break;
          case -218418572: // CreatorId
            item.setCreatorId(parseString(text));
            break;
          case -511709913: // Currency
            item.setCurrency(parseString(text));
            break;
          case -879024263: // DailyPrice
            item.setDailyPrice(parseString(text));
            break;
          case 221160961: // Fax
            item.setFax(parseString(text));
            break;
          case -1098926836: // LastModifier
            item.setLastModifier(parseString(text));
            break;
          case -1172331084: // LastModifierId
            item.setLastModifierId(parseString(text));
            break;
          case 1433734984: // MembershipName
            item.setMembershipName(parseString(text));
            break;
          case 1797350: // MembershipNumber
            item.setMembershipNumber(parseString(text));
            break;
          case -585580220: // Name
            item.setHotelName(parseString(text));
            break;
          case -71502154: // Nights
            item.setNights(parseInteger(text));
            break;
          case -1172457433: // Notes
            item.setNotes(parseString(text));
            break;
          case -511976260: // Phone
            item.setPhone(parseString(text));
            break;
          case 1726847106: // PNR
            item.setPnr(parseString(text));
            break;
          case -71330600: // Points
            item.setPoints(parseString(text));
            break;
          case -144572377: // Purpose
            item.setPosition(TripPurpose.parsePurpose(parseString(text)));
            break;
          case 295687029: // RoomType
            item.setRoomType(parseString(text));
            break;
          case -878720834: // TotalPrice
            item.setTotalPrice(parseString(text));
            break;
          case -1466377761: // Breakfast
            item.setBreakfast(parseString(text));
            break;
          default:
            break;
          }
          parseText = false;
        }
        // Resetting here keeps one child's text from reaching the next child's setter.
        inElement = false;
        text = null;
        break;

      default:
        break;
      }
    }

    // Reached only when the document ends before the outer end tag.
    throw new XmlPullParserException("Unexpected end of parsing");
  }
}
