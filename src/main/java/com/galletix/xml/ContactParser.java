package com.galletix.xml;

import com.galletix.schemas.itinerary.Pricing;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactParser extends BaseXmlParser {

	/**
	 * Returns a Pricing from the element named openTag, or null when the parser is not on that
	 * start tag. If the document ends before the closing tag, the partly filled object is returned
	 * rather than an exception.
	 */
	public static Pricing parseContact(XmlPullParser parser, String openTag) throws IOException, XmlPullParserException {

		// Helper shared variables
		int eventType = parser.getEventType();

		Pricing _contact = null;

		// The block for our flavor of the element
		if ( eventType == XmlPullParser.START_TAG && parser.getName().equals( openTag )) {

			// Variables for the resulting Contact object
			_contact = new Pricing();

// *** ATTRIBUTES ***
			Long _id = null;

			// The id attribute is stored as the maximum.
			_id = parseLong( parser.getAttributeValue(null, "id") );
			_contact.setMaximum( _id );


			String _current = null;

			// The first event seen is the open start tag itself. Children are not skipped; each
			// value is assigned when its child closes, keyed only by the hash of the end tag name.
			while ( eventType != XmlPullParser.END_DOCUMENT ) {
				switch ( eventType ) {
					case XmlPullParser.START_TAG:
						// Child values are read when their element closes
						stringHash( parser.getName() );
						break;

					case XmlPullParser.END_TAG:

						// The close is matched by name alone, so a nested child named like openTag
						// ends parsing early.
						if ( parser.getName().equals( openTag )) {

							return _contact;
						}

						// Switch on the hash of the tag name
						switch (stringHash( parser.getName() )) {
							case -878896528:
								_contact.setTaxCode( parseString( _current ));
								break;
							case -585580188:
								_contact.setRateCode( parseString( _current ));
								break;
							case -511976228:
								_contact.setAmount( parseString( _current ));
								break;
							case -511938097:
								_contact.setIncluded( parseBooleanOrFalse( _current ));
								break;
							case 222043649:
								_contact.setCurrency( parseString( _current ));
								break;
							case 1067192225:
								_contact.setMinimum( parseLong( _current ));
								break;
							default:
								break;
						}

						// Clear the collected text
						_current = null;
						break;

					case XmlPullParser.TEXT:
						// Only the last text event before an end tag is kept.
						_current = parser.getText();
						break;
				}

				// If we arrived here that means we're just going to move on to the next event in the queue
				eventType = parser.next();
			}
		}

		// Not our element, or the document ended before the closing tag
		return _contact;
	}
}
