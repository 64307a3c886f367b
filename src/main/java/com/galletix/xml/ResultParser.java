/*
 * Reads an element named tagName into a SubscriptionInfo, setting its error messages from an
 * ErrorMessages child and its subscription type from a Subscription child, each through its own
 * parser. Other children are skipped, and the object is returned at the element's end tag, so a
 * field whose child is absent keeps the value the constructor gave it. XmlPullParserException is
 * thrown if the call does not start on the matching start tag or the document ends early.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.SubscriptionInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultParser
  extends BaseXmlParser
{
  public static SubscriptionInfo parseResult(XmlPullParser parser, String tagName)
    throws IOException, XmlPullParserException
  {
    int eventType = parser.getEventType();
    String name = parser.getName();
    // getName() is null on non-tag events, but the event type is tested first, so equals runs only
    // on a start tag.
    if ((eventType == XmlPullParser.START_TAG) && (name.equals(tagName)))
    {
      SubscriptionInfo result = new SubscriptionInfo();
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
          case -1466108013: 
            if ("ErrorMessages".equals(childName))
            {
              // A repeated ErrorMessages or Subscription child calls its setter again with the
              // newer result.
              result.setErrorMessages(SingleErrorMessagesParser.parseSingleErrorMessages(parser, childName));
              handled = 1;
              break;
            }
            handled = 0;
            break;
          case -71225465: 
            if ("Subscription".equals(childName))
            {
              result.setSubscriptionType(SubscriptionTypeParser.parseSubscriptionType(parser, childName));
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
          skipElement(parser);
          insideChild = 0;
          break;
        }
        case XmlPullParser.END_TAG: 
          if (insideChild == 0) {
            return result;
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
