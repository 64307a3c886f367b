package com.galletix.xml;

import com.galletix.schemas.itinerary.GenericItem;
import com.galletix.schemas.itinerary.ItineraryItem2;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventListParser extends BaseXmlParser {

	/**
	 * Reads the element named openTag into a list of GenericItem, one per Event child, each linked
	 * to dossier; other children are skipped. Throws unless started on that start tag, or if the
	 * document ends before its end tag.
	 */
	public static ArrayList<GenericItem> parseEventList(XmlPullParser parser, String openTag, ItineraryItem2 dossier) throws IOException, XmlPullParserException {

		// Helper shared variables
		int eventType = parser.getEventType();
		String currentTag = parser.getName();

		// The block for our flavor of the element
		if ( eventType == XmlPullParser.START_TAG && currentTag.equals( openTag )) {

			// Variables for the resulting EventList object
			ArrayList<GenericItem> _events = new ArrayList<GenericItem>();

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

						boolean _opened = false;
						GenericItem _event = null;

						// Switch on the hash of the tag name
						switch (stringHash( currentTag )) {
							case -511599734:
								// equals confirms the name, since the hash alone may collide; a
								// mismatch is skipped below.
								if ( "Event".equals( currentTag )) {
									// parseEvent either returns an item or throws, so the result
									// needs no null check. Every item in this list gets the same
									// dossier.
									_event = EventParser.parseEvent( parser, currentTag );

									// Set the dossier parent object on this event object
									_event.setDetails( dossier );

									// Add it to the list
									_events.add( _event );
									_opened = true;
								}
								break;
							default:

								// Unrecognized start tag so ignore this element
								break;
						}

						if ( _opened ) {

							// The helper already consumed the whole element
							_ignore = false;
							break;

						} else if (_ignore) {

							// Wait for this element's end tag
							_ignore = true;
							break;
						}

						// Skip the entire element
						skipElement( parser );
						break;

					// Each child start tag is consumed whole before the loop advances, so the
					// first END_TAG reached with _ignore false is openTag's own.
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
						return _events;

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
