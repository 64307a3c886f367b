package com.galletix.xml;

import com.galletix.schemas.itinerary.Remark;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ErrorCodeParser extends BaseXmlParser {

	/**
	 * Reads the element named openTag into a Remark whose text comes from an ErrorCode child,
	 * skipping other children. Throws unless started on that start tag, or if the document ends
	 * before its end tag.
	 */
	public static Remark parseErrorCode(XmlPullParser parser, String openTag) throws IOException, XmlPullParserException {

		// Helper shared variables
		int eventType = parser.getEventType();
		String currentTag = parser.getName();

		// The block for our flavor of the element
		if ( eventType == XmlPullParser.START_TAG && currentTag.equals( openTag )) {

			// Variables for the resulting Remark object
			Remark _error = new Remark();

			// State flags
			boolean _ignore = false;
			// _init means an ErrorCode child is being collected, and _ignore means its end tag is
			// still awaited. Both are reset together at that end tag.
			boolean _init = false;

			// The current event we're examining
			eventType = parser.next();

			// The last opened child element, checked against its end tag
			String _openTagName = null;

			// Holds only the latest TEXT event, so text split by a nested skipped element keeps
			// just its final piece.
			String _current = null;

			while ( eventType != XmlPullParser.END_DOCUMENT ) {
				switch ( eventType ) {
					case XmlPullParser.START_DOCUMENT:

						// We got the START_DOCUMENT event and we are not expecting it here
						throw new XmlPullParserException( "Unexpected START_DOCUMENT" );

					case XmlPullParser.START_TAG:

						// We are inside a text element, so skip any nested element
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
							case -438288555:
								if ( "ErrorCode".equals( currentTag )) {
									// ErrorCode: collect its text until the end tag
									_init = true;
									// ErrorCode is not consumed here; the loop itself reads its
									// text and then its end tag.
									_ignore = true;
									break;
								}

								// Same hash but another tag, so skip it
								skipElement( parser );
								break;
							default:
								// Ignore this element but don't ignore the parent!
								_ignore = false;
								_init = false;

								// Skip the entire element (including contained child elements)
								skipElement( parser );
								break;
						}
						break;

					case XmlPullParser.END_TAG:

						// Are we closing a text element
						if ( _ignore ) {

							// Only a collected element is checked and stored
							if ( _init ) {

								// Get the name of this end tag
								currentTag = parser.getName();

								// Validate that this end tag matches the last opened element
								if (stringHash(currentTag) != stringHash(_openTagName)) {
									throw new XmlPullParserException( "unexpected end of element: " + currentTag );
								}

								// Switch on the hash of the tag name
								switch (stringHash( currentTag )) {
									// Only ErrorCode can reach this switch, since nothing else
									// sets _init. A repeated ErrorCode overwrites the earlier
									// text.
									case -438288555:
										// ErrorCode
										_error.setText( parseString( _current ));
										break;
								}
							}

							// Indicate we're not collecting text any more
							_init = false;
							_ignore = false;
							// Clearing keeps one child's text from reaching the next.
							_current = null;
							break;
						}

						// Return the object
						return _error;

					case XmlPullParser.TEXT:

						// Keep the text only while collecting an element
						_current = (_init ? parser.getText() : null);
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
