package com.galletix.xml;

import com.galletix.schemas.itinerary.ExtraInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExtraInfoParser extends BaseXmlParser {

	/**
	 * Reads name and value from the attributes of openTag; child elements are skipped, and the
	 * first END_TAG reached ends the element. Throws unless started on openTag's start tag, or if
	 * the document ends first.
	 */
	public static ExtraInfo parseExtraInfo(XmlPullParser parser, String openTag) throws IOException, XmlPullParserException {

		// Helper shared variables
		int eventType = parser.getEventType();
		String currentTag = parser.getName();

		// The block for our flavor of the element
		if ( eventType == XmlPullParser.START_TAG && currentTag.equals( openTag )) {

			// Variables for the resulting ExtraInfo object
			ExtraInfo _extraInfo = new ExtraInfo();

// *** ATTRIBUTES ***
			String _name = null;
			String _value = null;

			_name = parser.getAttributeValue(null, "name");
			// Both attributes go through parseString as read, and an absent one arrives as null.
			_name = parseString( _name );
			_extraInfo.setName( _name );

			_value = parser.getAttributeValue(null, "value");
			_value = parseString( _value );
			_extraInfo.setValue( _value );


			// The current event we're examining
			eventType = parser.next();

			while ( eventType != XmlPullParser.END_DOCUMENT ) {
				switch ( eventType ) {
					case XmlPullParser.START_DOCUMENT:

						// We got the START_DOCUMENT event and we are not expecting it here
						throw new XmlPullParserException( "Unexpected START_DOCUMENT" );

					case XmlPullParser.START_TAG:

						// What's the current tag
						currentTag = parser.getName();

						// Switch on the hash of the tag name
						switch (stringHash( currentTag )) {
							default:
								// Ignore this element but don't ignore the parent!
								skipElement( parser );
								break;
						}
						break;

					// Children are skipped whole, so this END_TAG is taken as openTag's own
					// without checking its name.
					case XmlPullParser.END_TAG:

						// Return the object
						return _extraInfo;

					// Text content of the element is ignored.
					case XmlPullParser.TEXT:
						break;
				}

				// If we arrived here that means we're just going to move on to the next event in the queue
				eventType = parser.next();
			}
		}

		// We got out of the loop because we're not in a START_TAG or due to a premature END_DOCUMENT
		throw new XmlPullParserException( "Unexpected end of parsing" );
	}
}
