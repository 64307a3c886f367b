package com.welderel.flightsearch.parser;

import com.galletix.parsers.BaseParser;
import com.welderel.flightstatus.Airline;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for airline.
 * 
 * e.g.:
 * 
 * <pre>
 * &lt;airline code=\"UA\" name=\"UNITED\" /&gt>
 * </pre>
 */
public class AirlineParser extends BaseParser
{
	/**
	 * Parses airline.
	 * 
	 * @param parser parser positioned at the start tag
	 * @param name embracing tag name
	 * @return parsed airline, or null if the parser is not at the given start tag
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Airline parse(final XmlPullParser parser, final String name) throws XmlPullParserException, IOException
	{
		// Returns null without advancing the parser if it is not on the named start tag.
		int _type = parser.getEventType();
		if (_type != XmlPullParser.START_TAG || !parser.getName().equals(name)) {
			return null;
		}

		final Airline _airline = new Airline();

		// Attributes are read before next() because they are only available while the parser is on
		// the start tag.
		_airline.setCode(parseString(parser.getAttributeValue(null, "code")));
		_airline.setName(parseString(parser.getAttributeValue(null, "name")));

		_type = parser.next();
		// Nested elements and text are stepped over. Returns on the first end tag with the given
		// name, or with what was read if the document ends first.
		while (_type != XmlPullParser.END_DOCUMENT) {
			switch (_type)
			{
				case XmlPullParser.START_TAG :
					final String _startTagName = parser.getName();
					switch (hashCodeOf(_startTagName))
					{
						default :
							break;
					}
					break;

				case XmlPullParser.END_TAG :
					final String _endTagName = parser.getName();
					if (_endTagName.equals(name)) {
						// Return with parsed data
						return _airline;
					}

					switch (hashCodeOf(_endTagName))
					{
							default :
								break;
					}
					break;

				default :
					final String _text = parser.getText();
					break;
			}

			// Get to the next event
			_type = parser.next();
		}

		return _airline;
	}

	private AirlineParser()
	{
	} // This class should only be used via static methods
}
