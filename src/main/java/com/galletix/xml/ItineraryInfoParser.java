/*
 * Builds an ItineraryInfo from an element named tagName, reading the Id, State, LastUpdate and
 * Version attributes first. Each child then goes to a nested parser (Contacts, CalendarEvents,
 * Location, Events), is recorded as a simple text field, or is skipped. A text field takes three
 * steps: its start tag sets textChild and insideChild, TEXT events store the content in text, and
 * the matching end tag converts it with a base class helper and calls the setter. The parser must
 * start on the element's start tag, the method returns at its end tag, and an early end of
 * document throws.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.TripPurpose;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItineraryInfoParser
  extends BaseXmlParser
{
  public static ItineraryInfo parseItineraryInfo(XmlPullParser parser, String tagName)
    throws IOException, XmlPullParserException
  {
    int eventType = parser.getEventType();
    String name = parser.getName();
    if ((eventType == XmlPullParser.START_TAG) && (name.equals(tagName)))
    {
      ItineraryInfo info = new ItineraryInfo();
      info.setId(parseString(parser.getAttributeValue(null, "Id")));
      info.setState(parseString(parser.getAttributeValue(null, "State")));
      // A bad LastUpdate date becomes null, but a non-numeric Version throws NumberFormatException
      // out of this method.
      info.setLastUpdate(parseDate(parser.getAttributeValue(null, "LastUpdate")));
      info.setVersion(parseInteger(parser.getAttributeValue(null, "Version")));
      int next = parser.next();
      // insideChild is set while a recognised text element is open, textChild says its content is
      // wanted, childHash keeps its hash for the end tag and text holds the latest content seen.
      int insideChild = 0;
      int textChild = 0;
      int childHash = 0;
      String text = null;
      for (; next != XmlPullParser.END_DOCUMENT; next = parser.next())
      {
        switch (next)
        {
        case XmlPullParser.START_DOCUMENT: 
          throw new XmlPullParserException("Unexpected START_DOCUMENT");
        case XmlPullParser.START_TAG: 
        {
          // A tag nested inside an open text element is skipped whole.
          if (insideChild != 0)
          {
            skipElement(parser);
            break;
          }
          String childName = parser.getName();
          childHash = stringHash(childName);
          int handled;
          switch (childHash)
          {
          case -1319321916: 
            if ("Contacts".equals(childName))
            {
              info.setContacts(ContactListParser.parseContactList(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case -1172735292: 
            if ("CalendarEvents".equals(childName))
            {
              info.setSegments(CalendarEventParser.parseCalendarEvents(parser, childName, null));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case -879153150: 
            if ("Location".equals(childName))
            {
              info.setLocation(LocationParser.parseLocation(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case -71137530: 
            if ("Events".equals(childName))
            {
              // Events receives the partly built info, so only fields set by elements before it
              // are filled at that point.
              info.setEvents(EventListParser.parseEventList(parser, childName, info));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          default: 
            handled = 0;
            break;
          }
          // Elements whose text content is read when their end tag is reached
          if (handled == 0) {
            // Reached only when no nested parser took the child; an unknown name sets textChild to
            // 0, so the child is skipped below.
            switch (childHash)
            {
            case -1466479460: 
              if ("StartDate".equals(childName)) {
                textChild = 1;
              }
              break;
            case -1465929834: 
              if ("CountryName".equals(childName)) {
                textChild = 1;
              }
              break;
            case -1172457433: 
              if ("Notes".equals(childName)) {
                textChild = 1;
              }
              break;
            case -1172331084: 
              if ("LastModifierId".equals(childName)) {
                textChild = 1;
              }
              break;
            case -1098926836: 
              if ("LastModifier".equals(childName)) {
                textChild = 1;
              }
              break;
            case -1025668745: 
              if ("isUnassigned".equals(childName)) {
                textChild = 1;
              }
              break;
            case -585580220: 
              if ("Name".equals(childName)) {
                textChild = 1;
              }
              break;
            case -438770569: 
              if ("StateCode".equals(childName)) {
                textChild = 1;
              }
              break;
            case -438305307: 
              if ("Creator".equals(childName)) {
                textChild = 1;
              }
              break;
            case -218418572: 
              if ("CreatorId".equals(childName)) {
                textChild = 1;
              }
              break;
            case -144572377: 
              if ("Purpose".equals(childName)) {
                textChild = 1;
              }
              break;
            case -71496576: 
              if ("ClientId".equals(childName)) {
                textChild = 1;
              }
              break;
            case -71489871: 
              if ("City".equals(childName)) {
                textChild = 1;
              }
              break;
            case -71401006: 
              if ("EndDate".equals(childName)) {
                textChild = 1;
              }
              break;
            case 1907672: 
              if ("ConfirmationNumber".equals(childName)) {
                textChild = 1;
              }
              break;
            case 295884769: 
              if ("CountryId".equals(childName)) {
                textChild = 1;
              }
              break;
            case 1726847106: 
              if ("PNR".equals(childName)) {
                textChild = 1;
              }
              break;
            default: 
              textChild = 0;
              break;
            }
          }
          if (handled != 0)
          {
            insideChild = 0;
            textChild = 0;
            break;
          }
          // A text element stays open, with the parser left on its start tag, so its TEXT and
          // END_TAG events come back through this loop.
          if (textChild != 0)
          {
            insideChild = 1;
            break;
          }
          skipElement(parser);
          insideChild = 0;
          break;
        }
        case XmlPullParser.END_TAG: 
          // With no text element open, the only end tag this loop can see is the element's own, so
          // the finished info is returned.
          if (insideChild == 0) {
            return info;
          }
          if (textChild != 0)
          {
            String childName = parser.getName();
            // An end tag whose hash differs from the open element's is rejected as malformed
            // nesting.
            if (stringHash(childName) != childHash) {
              throw new XmlPullParserException("unexpected end of element: " + childName);
            }
            // StartDate and EndDate go through parseDate (null on a bad date), isUnassigned
            // through parseBooleanOrFalse and Purpose through TripPurpose.parsePurpose. Name is
            // stored as the trip name, StateCode as the region, and the rest as raw strings. If no
            // TEXT event came, text is null and the setter gets the helper's result for null.
            switch (childHash)
            {
            case -1466479460: 
              info.setStartDate(parseDate(text));
              textChild = 0;
              break;
            case -1465929834: 
              info.setCountryName(parseString(text));
              textChild = 0;
              break;
            case -1172457433: 
              info.setNotes(parseString(text));
              textChild = 0;
              break;
            case -1172331084: 
              info.setLastModifierId(parseString(text));
              textChild = 0;
              break;
            case -1098926836: 
              info.setLastModifier(parseString(text));
              textChild = 0;
              break;
            case -1025668745: 
              info.setUnassigned(parseBooleanOrFalse(text));
              textChild = 0;
              break;
            case -585580220: 
              info.setTripName(parseString(text));
              textChild = 0;
              break;
            case -438770569: 
              info.setRegion(parseString(text));
              textChild = 0;
              break;
            case -438305307: 
              info.setCreator(parseString(text));
              textChild = 0;
              break;
            case -218418572: 
              info.setCreatorId(parseString(text));
              textChild = 0;
              break;
            case -144572377: 
              info.setPurpose(TripPurpose.parsePurpose(parseString(text)));
              textChild = 0;
              break;
            case -71496576: 
              info.setClientId(parseString(text));
              textChild = 0;
              break;
            case -71489871: 
              info.setCity(parseString(text));
              textChild = 0;
              break;
            case -71401006: 
              info.setEndDate(parseDate(text));
              textChild = 0;
              break;
            case 1907672: 
              info.setConfirmationNumber(parseString(text));
              textChild = 0;
              break;
            case 295884769: 
              info.setCountryId(parseString(text));
              textChild = 0;
              break;
            case 1726847106: 
              info.setPnr(parseString(text));
              textChild = 0;
              break;
            default: 
              textChild = 0;
              break;
            }
          }
          insideChild = 0;
          // Clearing text stops one element's content from carrying into the next.
          text = null;
          break;
        case XmlPullParser.TEXT: 
          // Content outside a wanted element is dropped, and of several TEXT events only the last
          // is kept.
          if (textChild != 0)
          {
            text = parser.getText();
            break;
          }
          text = null;
          break;
        default: 
          break;
        }
      }
    }
    throw new XmlPullParserException("Unexpected end of parsing");
  }
}
