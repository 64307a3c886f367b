/*
 * Reads an element named tagName into an HtmlPageParams, adding one group per "params" child
 * through HtmlPageParamsGroupParser and skipping every other child with skipElement. It must start
 * on that element's start tag. Otherwise, or if the document ends before the element closes, it
 * throws XmlPullParserException.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.HtmlPageParams;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HtmlPageParser
  extends BaseXmlParser
{
  public static HtmlPageParams parseHtmlPageParams(XmlPullParser parser, String tagName)
    throws IOException, XmlPullParserException
  {
    int eventType = parser.getEventType();
    String name = parser.getName();
    if ((eventType == XmlPullParser.START_TAG) && (name.equals(tagName)))
    {
      HtmlPageParams params = new HtmlPageParams();
      int next = parser.next();
      int childHash = 0;
      int insideChild = 0;
      for (; next != XmlPullParser.END_DOCUMENT; next = parser.next())
      {
        switch (next)
        {
        case XmlPullParser.START_DOCUMENT: 
          // A document start inside the element is rejected as malformed input.
          throw new XmlPullParserException("Unexpected START_DOCUMENT");
        case XmlPullParser.START_TAG: 
        {
          if (insideChild != 0)
          {
            skipElement(parser);
            break;
          }
          String childName = parser.getName();
          // The hash only narrows the case; the equals check inside it guards against names that
          // collide.
          childHash = stringHash(childName);
          int handled;
          switch (childHash)
          {
          case -585591860: 
            if ("params".equals(childName))
            {
              params.addGroup(HtmlPageParamsGroupParser.parseParamsGroup(parser, childName));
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
          // skipElement leaves the parser on the child's end tag, which the loop's next() then
          // steps past.
          skipElement(parser);
          insideChild = 0;
          break;
        }
        case XmlPullParser.END_TAG: 
          if (insideChild == 0) {
            // insideChild is 0 here, so this end tag is taken as the element's own and the
            // finished params are returned.
            return params;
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
