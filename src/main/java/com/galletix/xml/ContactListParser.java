package com.galletix.xml;

import com.galletix.schemas.itinerary.PricingList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactListParser extends BaseXmlParser {

	/**
	 * Collects children into a PricingList, and returns null if not on openTag's start tag. If the
	 * document ends first, the partial list is returned.
	 */
	public static PricingList parseContactList(XmlPullParser parser, String openTag) throws IOException, XmlPullParserException {

		// Helper shared variables
		int eventType = parser.getEventType();
		String currentTag = parser.getName();

		PricingList _contactList = null;

		// The block for our flavor of the element
		if ( eventType == XmlPullParser.START_TAG && currentTag.equals( openTag )) {

			// Variables for the resulting ContactList object
			_contactList = new PricingList();

			while ( eventType != XmlPullParser.END_DOCUMENT ) {
				switch ( eventType ) {
					case XmlPullParser.START_TAG:

						// What's the current tag
						currentTag = parser.getName();

						// Switch on the hash of the tag name
						switch (stringHash( currentTag )) {
							case -1319275099:
								// parseContact gets the fixed name "contact", so a child with this
								// hash but another name yields null, and that null is added.
								_contactList.getPricings().add( ContactParser.parseContact(parser, "contact"));
								break;
						}
						break;

					case XmlPullParser.END_TAG:

						// Parsing ends at the first end tag named openTag.
						if ( parser.getName().equals( openTag )) {

							return _contactList;
						}

						stringHash( parser.getName() );
						break;

					case XmlPullParser.TEXT:
						parser.getText();
						break;
				}

				// If we arrived here that means we're just going to move on to the next event in the queue
				eventType = parser.next();
			}
		}

		// Not our element, or the document ended before the closing tag
		return _contactList;
	}
}
