package com.welderel.utils;

import com.galletix.parsers.BaseParser;
import com.galletix.parsers.ParamParser;
import com.galletix.schemas.itinerary.Param;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Utility to parse Param tags.
 */
public class ParamsParser extends BaseParser {

	private ParamsParser() {
		// an utility class there is no reason to instanciate it.
	}

	/**
	 * Parse the Param TAGS
	 * 
	 * @param parser
	 * @param embracingTagName
	 * @return map contains pairs of Param tags (name:value)
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Map<String, String> parse(XmlPullParser parser, String embracingTagName) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		Map<String, String> result = null;
		
		// The parser must be on the embracing start tag; otherwise null is returned and the parser
		// is not advanced.
		if (eventType == XmlPullParser.START_TAG && parser.getName().equals(embracingTagName)) {
			result = new HashMap<String, String>();
		} else {
			return null;
		}

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				// Param tags are collected at any depth, and a repeated name keeps its last value.
				if ("Param".equals(tagName)) {
					Param par = ParamParser.parse(parser, "Param");
					result.put(par.getName(), par.getValue());
				}
				break;

			case XmlPullParser.END_TAG:
				// Returns at the first end tag with the embracing name, leaving the parser on that
				// tag.
				if (parser.getName().equals(embracingTagName))
					return result;
				break;
			}
			eventType = parser.next();
		}

		// Reached only when the document ends before the closing tag; the pairs collected so far
		// are returned.
		return result;
	}

}
