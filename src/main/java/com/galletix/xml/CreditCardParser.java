package com.galletix.xml;

import com.galletix.schemas.itinerary.CreditCardInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CreditCardParser extends BaseXmlParser {

	/**
	 * Maps child text onto a CreditCardInfo by the hash of each end tag name. Returns null if not
	 * on openTag's start tag, and the partial object if the document ends first.
	 */
	public static CreditCardInfo parseCreditCard(XmlPullParser parser, String openTag) throws IOException, XmlPullParserException {

		// Helper shared variables
		int eventType = parser.getEventType();

		CreditCardInfo _creditCard = null;

		// The block for our flavor of the element
		if ( eventType == XmlPullParser.START_TAG && parser.getName().equals( openTag )) {

			// Variables for the resulting CreditCardInfo object
			_creditCard = new CreditCardInfo();

			String _current = null;

			while ( eventType != XmlPullParser.END_DOCUMENT ) {
				switch ( eventType ) {
					case XmlPullParser.END_TAG:

						// This check runs before the hash switch, so the closing tag is never read
						// as a field.
						if ( parser.getName().equals( openTag )) {

							return _creditCard;
						}

						// Switch on the hash of the tag name
						switch (stringHash( parser.getName() )) {
							case -1466021283:
								_creditCard.setLastName(parseString(_current));
								break;
							case -1466010530:
								_creditCard.setFirstName(parseString(_current));
								break;
							case -1246048372:
								_creditCard.setId( parseString( _current ));
								break;
							case -880039695:
								_creditCard.setExpirationYear( parseInteger( _current ));
								break;
							case -439586851:
								_creditCard.setExpirationMonth( parseInteger( _current ));
								break;
							case 700115092:
								_creditCard.setLastDigits( parseString( _current ));
								break;
							case 1874236263:
								_creditCard.setType( parseString( _current ));
								break;
						}

						// Cleared after every end tag, so a child with no text passes null rather
						// than an earlier value.
						_current = null;
						break;

					case XmlPullParser.TEXT:
						_current = parser.getText();
						break;
				}

				// If we arrived here that means we're just going to move on to the next event in the queue
				eventType = parser.next();
			}
		}

		// Not our element, or the document ended before the closing tag
		return _creditCard;
	}
}
