/*
 * Creates an Itinerary from an element named tagName and copies its Id, State, LastUpdate and
 * Version attributes. A TripMessages child is stored through setEntries, and ItineraryItemParser
 * adds the contents of each Item child to the same itinerary. Other children are skipped, and the
 * itinerary is returned at the element's end tag. The call must start on that start tag;
 * otherwise, or if the document ends early, XmlPullParserException is thrown.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.Itinerary;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItineraryParser
  extends BaseXmlParser
{
  public static Itinerary parseItinerary(XmlPullParser parser, String tagName)
    throws IOException, XmlPullParserException
  {
    int eventType = parser.getEventType();
    String name = parser.getName();
    if ((eventType == XmlPullParser.START_TAG) && (name.equals(tagName)))
    {
      Itinerary itinerary = new Itinerary();
      itinerary.setId(parseString(parser.getAttributeValue(null, "Id")));
      itinerary.setState(parseString(parser.getAttributeValue(null, "State")));
      itinerary.setLastUpdate(parseDate(parser.getAttributeValue(null, "LastUpdate")));
      // A missing Version gives null, but non-numeric text throws NumberFormatException and aborts
      // the whole itinerary.
      itinerary.setVersion(parseInteger(parser.getAttributeValue(null, "Version")));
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
          case -1466066289: 
            if ("TripMessages".equals(childName))
            {
              itinerary.setEntries(TripMessageListParser.parseTripMessageList(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case -1172334844: 
            if ("Item".equals(childName))
            {
              // The return value is ignored because ItineraryItemParser fills the itinerary passed
              // in, so several Item children all add to one object.
              ItineraryItemParser.parseItineraryItem(parser, childName, itinerary);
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
          // Skipping leaves the parser on the child's end tag, which the loop's next() steps past.
          skipElement(parser);
          insideChild = 0;
          break;
        }
        case XmlPullParser.END_TAG: 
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
