/*
 * Reads one group element into an HtmlPageParamsGroup. Two attributes come from the start tag.
 * Each htmlParam child is then handed to HtmlPageParamParser and added in document order, the text
 * of a jsCode child is stored, and all other children are skipped. The method ends on the group's
 * own end tag and throws if the document ends first.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.HtmlPageParamsGroup;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HtmlPageParamsGroupParser extends BaseXmlParser {
  public static HtmlPageParamsGroup parseParamsGroup(XmlPullParser parser, String expectedTag) throws IOException, XmlPullParserException {
    int type = parser.getEventType();
    String name = parser.getName();
    
    if ((type != XmlPullParser.START_TAG) || !name.equals(expectedTag)) {
      throw new XmlPullParserException("Unexpected end of parsing");
    }
    
    HtmlPageParamsGroup paramsGroup = new HtmlPageParamsGroup();
    paramsGroup.setTitle(parseString(parser.getAttributeValue(null, "pageUrlMatchPattern")));
    paramsGroup.setMandatory(parseBooleanOrFalse(parser.getAttributeValue(null, "runOnce")));
    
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
        if (inElement) {
          skipElement(parser);
        } else {
          name = parser.getName();
          hash = stringHash(name);

          boolean isSet = true;
          switch (hash) {
          case -218233916:
            if ("htmlParam".equals(name)) {
              // Several htmlParam children each add one parameter. HtmlPageParamParser returns on
              // the child's end tag, so the continue below resumes with the next sibling event.
              paramsGroup.addParam(HtmlPageParamParser.parseParam(parser, name));
            } else {
              isSet = false;
            }
            break;
          default:
            isSet = false;
          }
          // Both flags are cleared so that the group's own END_TAG, which follows the last child,
          // is recognised as the end of the group.
          if (isSet) {
            inElement = parseText = false;
            continue;
          }

          //// validate and initialize expected text element
          switch (hash) {
          case -1245761411:
            parseText = "jsCode".equals(name);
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
        // Text outside jsCode, such as whitespace between htmlParam children, is dropped.
        text = (parseText) ? parser.getText() : null;
        break;

      case XmlPullParser.END_TAG:
        if (!inElement) {
          return paramsGroup;
        }
        if (parseText) {
          name = parser.getName();
          // The end tag's name hash must match the one saved when jsCode opened; otherwise parsing
          // stops with an exception.
          if (stringHash(name) != hash) {
            throw new XmlPullParserException("unexpected end of element: " + name);
          }
          parseText = false;

          switch (hash) {
          case -1245761411: // jsCode
            // If jsCode appears more than once, each of its end tags calls this setter again with
            // that element's text.
            paramsGroup.setNote(parseString(text));
            break;
          default:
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
