package com.galletix.xml;

import com.galletix.schemas.itinerary.ExtraInfoBundle;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExtraInfoBundleParser extends BaseXmlParser {

	/**
	 * Reads openTag into an ExtraInfoBundle with one entry per extraInfo child, added in document
	 * order; other children are skipped. Throws unless on openTag's start tag, or if the document
	 * ends first.
	 */
	public static ExtraInfoBundle parseExtraInfoBundle(XmlPullParser parser, String openTag) throws IOException, XmlPullParserException {

		// Helper shared variables
		int eventType = parser.getEventType();
		String currentTag = parser.getName();

		// The block for our flavor of the element
		if ( eventType == XmlPullParser.START_TAG && currentTag.equals( openTag )) {

			// Variables for the resulting ExtraInfoBundle object
			ExtraInfoBundle _extraInfoBundle = new ExtraInfoBundle();

			// State flags
			boolean _ignore = false;

			// The current event we're examining
			eventType = parser.next();

			// The last opened child element, checked against its end tag
			String _openTagName = null;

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
							case -511659059:
								// The hash alone may match another tag, so equals confirms the
								// name; any other tag is skipped.
								if ( "extraInfo".equals( currentTag )) {
									// Passing currentTag as the open tag means ExtraInfoParser's
									// own start check always passes, so it never throws on the
									// start tag here.
									_extraInfoBundle.addExtraInfo( ExtraInfoParser.parseExtraInfo(parser, currentTag));
									_ignore = false;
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

					// Every child start tag is consumed whole, so the first END_TAG reached with
					// _ignore false is the bundle's own close.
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
						return _extraInfoBundle;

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
