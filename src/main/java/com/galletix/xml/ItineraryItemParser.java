/*
 * Adds to a caller-supplied Itinerary every item found under the element named tagName. Hotel,
 * Flight, Train, Meeting, BookingItem and CarRental children are each parsed by their own parser
 * and appended with addItem, ItineraryInfo goes to setInfo, and any other child is skipped.
 * Nothing new is created: the same itinerary is changed in place and returned at the element's end
 * tag. The parser must start on that start tag, and an early end of document throws
 * XmlPullParserException.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.Itinerary;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItineraryItemParser
  extends BaseXmlParser
{
  /**
   * Items are appended in document order, and each ItineraryInfo child makes another setInfo call.
   */
  public static Itinerary parseItineraryItem(XmlPullParser parser, String tagName, Itinerary itinerary)
    throws IOException, XmlPullParserException
  {
    int eventType = parser.getEventType();
    String name = parser.getName();
    if ((eventType == XmlPullParser.START_TAG) && (name.equals(tagName)))
    {
      int next = parser.next();
      int childHash = 0;
      int insideChild = 0;
      for (; next != XmlPullParser.END_DOCUMENT; next = parser.next())
      {
        switch (next)
        {
        case XmlPullParser.START_DOCUMENT: 
          throw new XmlPullParserException("Unexpected START_DOCUMENT");
        case XmlPullParser.START_TAG: 
        {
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
          case -1172457656: 
            if ("Hotel".equals(childName))
            {
              itinerary.addItem(HotelItemParser.parseItem(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case -952326699: 
            if ("Flight".equals(childName))
            {
              itinerary.addItem(FlightParser.parseFlight(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case -878758568: 
            if ("Train".equals(childName))
            {
              itinerary.addItem(TrainParser.parseTrain(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case -512053905: 
            if ("Meeting".equals(childName))
            {
              itinerary.addItem(ItemParser.parseItem(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case -71330800: 
            if ("BookingItem".equals(childName))
            {
              itinerary.addItem(BookingItemParser.parseElement(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case -71257162: 
            if ("CarRental".equals(childName))
            {
              itinerary.addItem(CarRentalParser.parseItinerary(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case 1067014928: 
            if ("ItineraryInfo".equals(childName))
            {
              itinerary.setInfo(ItineraryInfoParser.parseItineraryInfo(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          default: 
            handled = 0;
            break;
          }
          if (handled != 0)
          {
            insideChild = 0;
            break;
          }
          if (0 != 0)
          {
            insideChild = 1;
            break;
          }
          // Unrecognised children are skipped whole, including one whose hash matches a case but
          // whose name fails the equals check.
          skipElement(parser);
          insideChild = 0;
          break;
        }
        case XmlPullParser.END_TAG: 
          // Recognised children are handed off and others skipped, so insideChild stays 0 and the
          // first end tag reaching here closes the element.
          if (insideChild == 0) {
            return itinerary;
          }
          if (0 != 0)
          {
            String childName = parser.getName();
            if (stringHash(childName) != childHash) {
              throw new XmlPullParserException("unexpected end of element: " + childName);
            }
          }
          insideChild = 0;
          break;
        case XmlPullParser.TEXT: 
          if (0 != 0) {
            parser.getText();
          }
          break;
        default: 
          break;
        }
      }
    }
    throw new XmlPullParserException("Unexpected end of parsing");
  }
}
