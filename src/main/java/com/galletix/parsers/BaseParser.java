/*
 * Shared static helpers for the XML pull parsers. They convert element or attribute text to boxed
 * values, with null input giving null. They provide a cheap name hash that subclasses switch on in
 * place of comparing strings. Two cursor helpers position the parser on the root element or skip a
 * subtree. Malformed numbers throw NumberFormatException, while unparseable dates are logged and
 * turned into null.
 */
package com.galletix.parsers;

import com.welderel.utils.Wlg;
import com.welderel.utils.xml.impl.MmXmlUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseParser {

    private static final String TAG = BaseParser.class.getSimpleName();

    /**
     * Trims before converting, so surrounding whitespace is tolerated; non-numeric or blank text
     * throws NumberFormatException out through the calling parser.
     */
    protected static Integer parseInt(String s) {
        return (s != null) ? Integer.valueOf(s.trim()) : null;
    }

    protected static String parseString(String s) {
        return s;
    }

    /**
     * Returns null both for null input and when MmXmlUtils.parseDate rejects the text; the
     * ParseException is only logged, at verbose level and only when level 2 is loggable.
     */
    protected static Date parseDateTime(String s) {
        if (s != null) {
            try {
                return MmXmlUtils.parseDate(s);
            }
            catch (ParseException e) {
                if (Wlg.isLoggable(2)) {
                    Wlg.v(TAG, e.getMessage());
                    Wlg.v(TAG, "date value " + s);
                }
            }
        }
        return null;
    }

    /**
     * Same flow as parseDateTime, but calls the two-argument parseDate overload with true;
     * parseLocalDateTime below passes false.
     */
    public static Date parseNeutralDateTime(String s) {
        if (s != null) {
            try {
                return MmXmlUtils.parseDate(s, true);
            }
            catch (ParseException e) {
                if (Wlg.isLoggable(2)) {
                    Wlg.v(TAG, e.getMessage());
                    Wlg.v(TAG, "date value " + s);
                }
            }
        }
        return null;
    }

    public static Date parseLocalDateTime(String s) {
        if (s != null) {
            try {
                return MmXmlUtils.parseDate(s, false);
            }
            catch (ParseException e) {
                if (Wlg.isLoggable(2)) {
                    Wlg.v(TAG, e.getMessage());
                    Wlg.v(TAG, "date value " + s);
                }
            }
        }
        return null;
    }

    protected static Long parseLong(String s) {
        return (s != null) ? Long.valueOf(s.trim()) : null;
    }

    /**
     * The text is not trimmed: only the exact spellings true, True and TRUE give true, any other
     * text (for example tRue or a padded true) gives false, and null stays null.
     */
    protected static Boolean parseBoolean(String s) {
        return (s != null) ? (s.equals("true") || s.equals("True") || s.equals("TRUE")) ? true : false : null;
    }

    protected static Double parseDouble(String s) {
        return (s != null) ? Double.valueOf(s.trim()) : null;
    }
    
    /**
     * Mixes five sampled characters (first, last, middle, quarter and mirrored quarter) with fixed
     * multipliers in wrapping int arithmetic; for length 8 the sampled indices are 0, 7, 4, 2 and
     * 5. A one-letter name a samples a five times: 97 × 73437483 = 7123435851, which wraps to
     * -1466498741. Null or empty gives 0. Because only five characters are sampled, different
     * names can produce the same hash.
     */
    public static int hashCodeOf(String name) {
      int hash = 0;
      if (name != null) {
          final int len = name.length();
          if (len != 0) {
              final char firstChar = name.charAt(0);
              final char lastChar = name.charAt(len - 1);
              hash = firstChar + lastChar*31 + name.charAt(len>>1)*1009 + name.charAt(len>>2)*27583 + name.charAt(len - 1 - (len>>2))*73408859;
          }
      }
      return hash;
    }
    
    /**
     * Moves forward to the first START_TAG, or uses the current event if it already is one, and
     * reports whether that tag's name equals name. Because next() runs after the match, the parser
     * is left on the event after that start tag. Returns false if END_DOCUMENT comes first.
     */
    public static final boolean root(XmlPullParser xpp, String name) throws IOException, XmlPullParserException {

        int event = xpp.getEventType();
        
        boolean result = false;
        boolean tagFound = false;

        while ((!tagFound) && (event != XmlPullParser.END_DOCUMENT)) {
            
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagFound = true;
                    if (xpp.getName().equals(name)) {
                        result = true;
                    }
                    break;
                default:
                    break;
            }

            event = xpp.next();
        }
        
        return result;
    }
    
    /**
     * Skips the rest of the element whose start tag is current. Depth starts at 1 for that tag,
     * and the loop stops when the matching END_TAG brings it to 0, leaving the parser on that end
     * tag. For <a><b/></a> starting at <a>: <b> gives 2, </b> gives 1, and </a> gives 0.
     */
    public static final void accumulate(XmlPullParser xpp) throws IOException, XmlPullParserException {
        int event = xpp.next();
        
        int depth = 1;
        
        while ((depth >= 1) && (event != XmlPullParser.END_DOCUMENT)) {
            
            switch (event) {
                case XmlPullParser.START_TAG:
                    ++depth;
                    break;
                case XmlPullParser.END_TAG:
                    --depth;
                default:
                    break;
            }
            
            if (depth < 1) {
                break;
            }

            event = xpp.next();
        }
    }

}
