/*
 * Collects the text of each note child of a notes element into a list of strings, in document
 * order. It uses the same idle/done state machine as the itinerary parsers: a note start tag opens
 * a value, its text is buffered, and the matching end tag appends it. Every other child is
 * skipped. The method returns while on the notes element's end tag, so the caller's next() moves
 * past it.
 */
package com.galletix.xml;

import static org.xmlpull.v1.XmlPullParser.END_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.START_TAG;
import static org.xmlpull.v1.XmlPullParser.TEXT;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NotesParser extends BaseXmlParser {

    /**
     * Precondition: the parser is on a START_TAG named elementName; the returned list is never
     * null but is empty when there are no note children.
     */
    public static List<String> parseNotes(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
        String data = null;
        // idle: the open child element carries a value; done: no child element is open
        boolean idle = false;
        boolean done = true;
        List<String> values = null;
        String currentElement = null;
        int currentHash = 0;

        int event = parser.getEventType();
        String name = parser.getName();

        if ((event == START_TAG) && name.equals(elementName)) {
            // Created before reading, so an element with no notes gives an empty list rather than
            // null.
            values = new ArrayList<String>();

            event = parser.next();
            while (event != END_DOCUMENT) {
                switch (event) {
                    case START_DOCUMENT:
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                    case START_TAG:
                        if (!done) {
                            skipElement(parser);
                            break;
                        }

                        currentElement = parser.getName();
                        currentHash = stringHash(currentElement);
                        switch (currentHash) {
                            case -71324950: //note
                                // The exact-name check after the hash means only elements
                                // literally named note are collected.
                                idle = "note".equals(currentElement);
                                break;
                            default:
                                idle = false;
                                break;
                        }
                        if (idle) {
                            done = false;
                        } else {
                            // Any other child, including one whose name shares the note hash, is
                            // skipped whole.
                            skipElement(parser);
                            done = true;
                        }
                        break;
                    case END_TAG:
                        if (done) {
                            // With no note open, this end tag is the notes element's own, so the
                            // collected list is returned.
                            return values;
                        }
                        if (idle) {
                            name = parser.getName();
                            int nameHash = stringHash(name);
                            // An end tag that does not hash like the open note means broken
                            // nesting, so parsing stops.
                            if (nameHash != currentHash) {
                                throw new XmlPullParserException("unexpected end of element: " + name);
                            }
                            // Do the appropriate conversions to set the value to the currently processed item
                            switch (currentHash) {
                                case -71324950: //note
                                    // <note>a</note><note>b</note> gives ["a", "b"]; an empty
                                    // <note/> has no TEXT event, so parseString(null) is what gets
                                    // added for it.
                                    values.add(parseString(data));
                                    break;
                            }
                        }
                        idle = false;
                        done = true;
                        // Resetting here means the next note starts without the previous note's
                        // text.
                        data = null;
                        break;
                    case TEXT:
                        if (idle) {
                            data = parser.getText();
                        } else {
                            // Text between note elements is discarded.
                            data = null;
                        }
                        break;
                }
                event = parser.next();
            }
        }

        // Reached when the document ends before the closing tag, or when the parser was not on the
        // notes start tag.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
