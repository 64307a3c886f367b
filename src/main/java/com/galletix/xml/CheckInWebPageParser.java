package com.galletix.xml;

import com.galletix.schemas.itinerary.CheckInWebPage;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CheckInWebPageParser extends BaseXmlParser {

	/**
	 * Reads one element named openTag, from its start tag to its end tag, into a CheckInWebPage
	 * built from its attributes. The parser must be on that start tag, or an
	 * XmlPullParserException is thrown, as it is when the document ends first.
	 */
	public static CheckInWebPage parseCheckInWebPage(XmlPullParser parser, String openTag) throws IOException, XmlPullParserException {

		// Helper shared variables
		int eventType = parser.getEventType();
		String currentTag = parser.getName();

		// The block for our flavor of the element
		if ( eventType == XmlPullParser.START_TAG && currentTag.equals( openTag )) {

			// Variables for the resulting CheckInWebPage object
			CheckInWebPage _checkInWebPage = new CheckInWebPage();

// *** ATTRIBUTES ***
			String status = null;
			String _url = null;
			Integer _priority = null;
			Integer _retryCount = null;
			String _label = null;
			Boolean _checkinRequired = null;
			Boolean _checkoutRequired = null;

			// getAttributeValue returns null for an absent attribute, so each field may receive
			// null.
			_url = parser.getAttributeValue(null, "url");
			_url = parseString( _url );
			_checkInWebPage.setUrl( _url );

			// The OrNull variant lets a missing number reach the setter as null.
			_priority = parseIntegerOrNull( parser.getAttributeValue(null, "availabilityFromMinutes") );
			_checkInWebPage.setPriority( _priority );

			_retryCount = parseIntegerOrNull( parser.getAttributeValue(null, "availabilityNoLessThanMinutes") );
			_checkInWebPage.setRetryCount( _retryCount );

			_label = parser.getAttributeValue(null, "checkinAvailabilityDisplayText");
			_label = parseString( _label );
			_checkInWebPage.setLabel( _label );

			status = parser.getAttributeValue(null, "suppressClientSideAutomation");
			// A default of null keeps an absent flag apart from an explicit false.
			_checkinRequired = parseBooleanOrDefault( status, null );
			_checkInWebPage.setCheckinRequired( _checkinRequired );

			status = parser.getAttributeValue(null, "suppressClientSideHelper");
			_checkoutRequired = parseBooleanOrDefault( status, null );
			_checkInWebPage.setCheckoutRequired( _checkoutRequired );


			// State flags
			boolean _ignore = false;

			// The current event we're examining
			eventType = parser.next();

			// The last opened child element, checked against its end tag
			String _openTagName = null;

			// Every child start tag is consumed whole by a helper or by skipElement before the
			// loop advances. So the first END_TAG reached with _ignore false is openTag's own, and
			// it returns the result.
			while ( eventType != XmlPullParser.END_DOCUMENT ) {
				switch ( eventType ) {
					case XmlPullParser.START_DOCUMENT:

						// We got the START_DOCUMENT event and we are not expecting it here
						throw new XmlPullParserException( "Unexpected START_DOCUMENT" );

					case XmlPullParser.START_TAG:

						// We are inside an element we ignore, so skip this one as well
						if ( _ignore ) {

							// Skip the entire element (including contained child elements)
							skipElement( parser );
							break;
						}

						// What's the current tag
						currentTag = parser.getName();

						// Remember where we started so the end tag can be checked
						_openTagName = currentTag;

						// Switch on the hash of the tag name
						switch (stringHash( currentTag )) {
							case -1466332670:
								// The hash only narrows the match and equals decides, so another
								// tag with the same hash is skipped.
								if ( "pageParams".equals( currentTag )) {
									// The page parser is handed the parser while it is still on
									// the pageParams start tag.
									_checkInWebPage.setParams( HtmlPageParser.parseHtmlPageParams( parser, currentTag ));
									break;
								}

								// Same hash but another tag, so skip it
								skipElement( parser );
								break;
							default:
								// Ignore this element but don't ignore the parent!
								_ignore = false;

								// Skip the entire element (including contained child elements)
								skipElement( parser );
								break;
						}
						break;

					case XmlPullParser.END_TAG:

						// Are we ignoring this terminator
						if ( _ignore ) {

							// Check the end tag against the element we started from
							if (_openTagName != null) {

								// Get the name of this end tag
								currentTag = parser.getName();

								// Validate that this end tag matches the last opened element
								if (stringHash(currentTag) != stringHash(_openTagName)) {
									throw new XmlPullParserException( "unexpected end of element: " + currentTag );
								}
							}

							// Indicate we're not ignoring any further elements
							_ignore = false;
							break;
						}

						// Return the object
						return _checkInWebPage;

					case XmlPullParser.TEXT:

						// Text is only read while ignoring
						if ( _ignore )
							parser.getText();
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
