package com.galletix.xml;

import com.galletix.schemas.itinerary.GenericItem;
import com.galletix.schemas.itinerary.NotificationBase;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventParser extends BaseXmlParser {

	/**
	 * Reads an Event element into a GenericItem: the id attribute as priority, Notification
	 * children through AlertParser, and five text children. Other children are skipped. Throws
	 * unless started on openTag's start tag, or if the document ends first.
	 */
	public static GenericItem parseEvent(XmlPullParser parser, String openTag) throws IOException, XmlPullParserException {

		// Helper shared variables
		int eventType = parser.getEventType();
		String currentTag = parser.getName();

		// The block for our flavor of the element
		if ( eventType == XmlPullParser.START_TAG && currentTag.equals( openTag )) {

			// Variables for the resulting Event object
			GenericItem _event = new GenericItem();
			String _id = null;

// *** ATTRIBUTES ***
			_id = parser.getAttributeValue(null, "id");
			// getAttributeValue gives null when id is absent, and that null goes to parseInteger
			// as is.
			_event.setPriority( parseInteger( _id ));

			// State flags
			boolean _ignore = false;
			// _init means the current child is one of the text elements, and _ignore means its end
			// tag is still awaited. Both are cleared together at that end tag.
			boolean _init = false;

			// The current event we're examining
			eventType = parser.next();

			// The last opened child element, checked against its end tag
			String _openTagName = null;

			String _current = null;
			NotificationBase _notification = null;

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

						boolean _handled = false;

						// Switch on the hash of the tag name
						switch (stringHash( currentTag )) {
							case -71507354:
								if ( "Notification".equals( currentTag )) {
									// Notifications are added in document order, each with this
									// event set as its source.
									_notification = AlertParser.parseAlert( parser, currentTag );

									// Set the parent event on this notification
									_notification.setSource( _event );

									// Add it to the list
									_event.getSegments().add( _notification );
									_handled = true;
								}
								break;
						}

						// Text elements are collected until their end tag
						if ( !_handled ) {
							// A tag whose hash matches but whose name differs does not set _init,
							// so it is skipped below.
							switch (stringHash( currentTag )) {
								case -879208588:
									if ( "StartTime".equals( currentTag ))
										_init = true;
									break;
								case -585246875:
									if ( "EndTime".equals( currentTag ))
										_init = true;
									break;
								case -364688618:
									if ( "Type".equals( currentTag ))
										_init = true;
									break;
								case 222039131:
									if ( "Text".equals( currentTag ))
										_init = true;
									break;
								case 222476422:
									if ( "Subtext".equals( currentTag ))
										_init = true;
									break;
								default:
									_init = false;
									break;
							}
						}

						if ( _handled ) {

							// The helper already consumed the whole element
							_ignore = false;
							_init = false;
							break;
						}

						// A text child is not consumed here; the loop gathers its TEXT and then
						// its end tag.
						if ( _init ) {

							// Wait for this element's end tag
							_ignore = true;
							break;
						}

						// Skip the entire element (including contained child elements)
						skipElement( parser );
						_ignore = false;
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
									// A repeated child overwrites the value stored from an earlier
									// one.
									case -879208588:
										// StartTime
										_event.setStartDate( parseDate( _current ));
										break;
									case -585246875:
										// EndTime
										_event.setEndDate( parseDate( _current ));
										break;
									case -364688618:
										// Type
										_event.setCode( parseString( _current ));
										break;
									case 222039131:
										// Text
										_event.setTitle( parseString( _current ));
										break;
									case 222476422:
										// Subtext
										_event.setDescription( parseString( _current ));
										break;
								}
							}

							// Indicate we're not collecting text any more
							_ignore = false;
							_init = false;
							// Clearing means a text child with no content passes null, not the
							// previous child's text.
							_current = null;
							break;
						}

						// Return the object
						return _event;

					// Only the last TEXT before the end tag is kept, so text around a nested
					// skipped element keeps just its final piece.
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
