/*
 * Reads one parameter element into an HtmlPageParam. Two attributes are taken from the start tag,
 * then the text of value and jsFnBody children is stored and any other child is skipped. The
 * method returns on the element's own end tag, leaving the parser positioned there, and uses the
 * same parseText/inElement flag scheme as HotelItemParser.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.HtmlPageParam;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HtmlPageParamParser extends BaseXmlParser {
  public static HtmlPageParam parseParam(XmlPullParser parser, String expectedTag) throws IOException, XmlPullParserException {
    int type = parser.getEventType();
    String name = parser.getName();
    
    if ((type != XmlPullParser.START_TAG) || !name.equals(expectedTag)) {
      throw new XmlPullParserException("Unexpected end of parsing");
    }
    
    HtmlPageParam param = new HtmlPageParam();
    param.setName(parseString(parser.getAttributeValue(null, "name")));
    param.setValue(parseString(parser.getAttributeValue(null, "type")));

    String text = null;
    int hash = 0; 
    boolean parseText = false;    
    // set while inside a child text element; tags nested in it are skipped
    boolean inElement = false;
    
    for (type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
      switch (type) {
      case XmlPullParser.START_DOCUMENT:
        throw new XmlPullParserException("Unexpected START_DOCUMENT");

      case XmlPullParser.START_TAG:
        // Inside a text element, a nested tag is skipped without touching hash, so the closing
        // check below still compares against the text element's name.
        if (inElement) {
          skipElement(parser);
          
        } else {
          name = parser.getName();
          hash = stringHash(name);

          switch (hash) {
          case 1689683:
            parseText = "value".equals(name);
            break;
          case -439549982:
            parseText = "jsFnBody".equals(name);
            break;
          default:
            parseText = false;
          }

          if (parseText) {
            inElement = true;
          } else {
            skipElement(parser);
            inElement = false;
          }
        }
        break;

      case XmlPullParser.TEXT:
        text = (parseText) ? parser.getText() : null;
        break;

      case XmlPullParser.END_TAG:
        // Any end tag reached with no child open is this element's own, and the parser stays on it
        // for the caller.
        if (!inElement) {
          return param;
        }
        if (parseText) {
          name = parser.getName();
          // A closing name whose hash differs from the one saved at the matching start tag aborts
          // the parse.
          if (stringHash(name) != hash) {
            throw new XmlPullParserException("unexpected end of element: " + name);
          }
          parseText = false;

          switch (hash) {
          case 1689683: // value
            param.setType(parseString(text));
            break;
          case -439549982: // jsFnBody
            param.setFormat(parseString(text));
            break;
          }
        }
        inElement = false;
        text = null;
        break;
      
      default:
        break;
      }
    }
    
    throw new XmlPullParserException("Unexpected end of parsing");
  }
}
