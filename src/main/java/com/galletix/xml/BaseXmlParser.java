/*
 * Static helpers shared by the element parsers that extend this class: they turn attribute and
 * text strings into Integer, Long, Double, Boolean, Date or String values, move an XmlPullParser
 * past or up to elements, and hash element names for switch dispatch. Most converters return null
 * for null input, the OrNull and date variants also turn parse failures into null with a verbose
 * log entry, and parseIntValue and parseBooleanValue throw instead. No state is kept between
 * calls.
 */
package com.galletix.xml;

import com.welderel.utils.DebugLog;
import com.welderel.utils.xml.parser.BooleanParser;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseXmlParser
{
  private static final String TAG = BaseXmlParser.class.getSimpleName();
  
  /**
   * Falls back to defaultValue both when value is null and when BooleanParser cannot read it.
   */
  protected static Boolean parseBooleanOrDefault(String value, Boolean defaultValue)
  {
    if (value != null)
    {
      Boolean parsed = BooleanParser.parseOrNull(value);
      if (parsed != null) {
        defaultValue = parsed;
      }
    }
    return defaultValue;
  }
  
  /**
   * Trims before Integer.valueOf, so " 42 " gives 42; non-numeric text throws
   * NumberFormatException, which callers wanting null must catch.
   */
  protected static Integer parseInteger(String value)
  {
    return value != null ? Integer.valueOf(value.trim()) : null;
  }
  
  /** Skips the rest of the current element, including any nested elements. */
  public static final void skipElement(XmlPullParser parser)
    throws IOException, XmlPullParserException
  {
    // Depth starts at 1 to count the start tag the parser is already on.
    int eventType = parser.next();
    int depth = 1;
    // For <a><b/></a>, entered on <a>, depth goes to 2 at <b>, 1 at </b> and 0 at </a>, ending the
    // loop; an early END_DOCUMENT also ends it.
    while ((depth >= 1) && (eventType != XmlPullParser.END_DOCUMENT))
    {
      switch (eventType)
      {
      case XmlPullParser.START_TAG: 
        depth++;
        break;
      case XmlPullParser.END_TAG: 
        depth--;
        break;
      default: 
        break;
      }
      // Not advancing once depth hits 0 leaves the element's own end tag as the current event, so
      // the caller's next() steps to whatever follows.
      if (depth >= 1) {
        eventType = parser.next();
      }
    }
  }
  
  /**
   * With advance true the parser finishes one event past the start tag it stopped on.
   */
  public static final boolean seekToElement(XmlPullParser parser, String name)
    throws IOException, XmlPullParserException
  {
    return seekToElement(parser, name, true);
  }
  
  /** Stops at the first start tag reached and returns whether it has the given name. */
  public static final boolean seekToElement(XmlPullParser parser, String name, boolean advance)
    throws IOException, XmlPullParserException
  {
    int found = 0;
    int eventType = parser.getEventType();
    boolean matched = false;
    while ((found == 0) && (eventType != XmlPullParser.END_DOCUMENT))
    {
      switch (eventType)
      {
      case XmlPullParser.START_TAG: 
        if (parser.getName().equals(name))
        {
          found = 1;
          matched = true;
          break;
        }
        found = 1;
        break;
      default: 
        break;
      }
      // With advance false the loop exits without next(), leaving the parser on the start tag so
      // an element parser that checks getEventType can take it directly; reaching the end of the
      // document first returns false.
      if ((!advance) && (found != 0)) {
        continue;
      }
      eventType = parser.next();
    }
    return matched;
  }
  
  /**
   * A missing value becomes XmlPullParserException, but non-numeric text still escapes as
   * NumberFormatException from parseInteger.
   */
  protected static int parseIntValue(String value)
    throws XmlPullParserException
  {
    Integer parsed = parseInteger(value);
    if (parsed == null) {
      throw new XmlPullParserException("Invalid int value: " + value);
    }
    return parsed.intValue();
  }
  
  /**
   * Text such as "12a" makes Integer.valueOf throw; the exception is logged only at DebugLog level
   * 2 and null is returned.
   */
  public static Integer parseIntegerOrNull(String value)
  {
    Integer parsed;
    try
    {
      parsed = parseInteger(value);
    }
    catch (Exception e)
    {
      if (DebugLog.isLevelEnabled(2)) {
        DebugLog.logVerbose(TAG, "Failed to parse Integer: " + e.getMessage() + ", value [" + value + "], ");
      }
      parsed = null;
    }
    return parsed;
  }
  
  protected static String parseString(String value)
  {
    return value;
  }
  
  /**
   * Any exception from XmlDateFormatter becomes a null result, and a null value is never passed to
   * it.
   */
  public static Date parseDate(String value)
  {
    if (value != null) {
      try
      {
        return XmlDateFormatter.parseDate(value);
      }
      catch (Exception e)
      {
        if (DebugLog.isLevelEnabled(2)) {
          DebugLog.logVerbose(TAG, e.getMessage() + ", date value [" + value + "], ");
        }
      }
    }
    return null;
  }
  
  public static Date parseDateRaw(String value)
  {
    if (value != null) {
      try
      {
        return XmlDateFormatter.parseDate(value, false);
      }
      catch (Exception e)
      {
        if (DebugLog.isLevelEnabled(2)) {
          DebugLog.logVerbose(TAG, e.getMessage() + ", date value [" + value + "], ");
        }
      }
    }
    return null;
  }
  
  protected static Long parseLong(String value)
  {
    return value != null ? Long.valueOf(value.trim()) : null;
  }
  
  protected static Long parseLongOrNull(String value)
  {
    Long parsed;
    try
    {
      parsed = parseLong(value);
    }
    catch (Exception e)
    {
      if (DebugLog.isLevelEnabled(2)) {
        DebugLog.logVerbose(TAG, "Failed to parse Long: " + e.getMessage() + ", value [" + value + "], ");
      }
      parsed = null;
    }
    return parsed;
  }
  
  /**
   * Unlike parseBooleanOrDefault, a missing value stays null while unrecognised text becomes
   * FALSE.
   */
  protected static Boolean parseBooleanOrFalse(String value)
  {
    Boolean parsed;
    if (value != null)
    {
      parsed = BooleanParser.parseOrNull(value);
      if (parsed == null) {
        parsed = Boolean.FALSE;
      }
    }
    else
    {
      parsed = null;
    }
    return parsed;
  }
  
  protected static boolean parseBooleanValue(String value)
    throws XmlPullParserException
  {
    Boolean parsed = BooleanParser.parseOrNull(value);
    if (parsed == null) {
      throw new XmlPullParserException("Invalid boolean value: " + value);
    }
    return parsed.booleanValue();
  }
  
  protected static Double parseDouble(String value)
  {
    return value != null ? Double.valueOf(value.trim()) : null;
  }
  
  protected static Double parseDoubleOrNull(String value)
  {
    Double parsed;
    try
    {
      parsed = parseDouble(value);
    }
    catch (Exception e)
    {
      if (DebugLog.isLevelEnabled(2)) {
        DebugLog.logVerbose(TAG, "Failed to parse Double: " + e.getMessage() + ", value [" + value + "], ");
      }
      parsed = null;
    }
    return parsed;
  }
  
  /** Cheap hash over a few characters, used to dispatch element names in switch statements. */
  public static int stringHash(String value)
  {
    int hash = 0;
    if (value != null)
    {
      int length = value.length();
      if (length != 0) {
        // Five characters are sampled; for length 4 the indexes are 0, 3, 2, 1 and 2. The sum
        // wraps on int overflow and different names can collide, so callers confirm each case with
        // equals.
        hash = value.charAt(0) + value.charAt(length - 1) * 31 + value.charAt(length >> 1) * 1009
          + value.charAt(length >> 2) * 27583 + value.charAt(length - 1 - (length >> 2)) * 73408859;
      }
    }
    return hash;
  }
}
