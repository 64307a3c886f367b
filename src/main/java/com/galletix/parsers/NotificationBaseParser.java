/*
 * Builds a NotificationBase from a pull parser positioned on its opening element. The id attribute
 * is read first, each nested element matched by TAG_PARAM is handed to ParamParser and appended to
 * the param list, and the text of the other known children is converted when their closing tag
 * arrives. Parsing stops at the matching closing tag and leaves the parser on it for the caller to
 * advance.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.NotificationBase;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationBaseParser extends BaseParser {

    /**
     * Each constant is compared with hashCodeOf applied to an element name, so the switches test
     * ints instead of strings; a new child element needs its own constant derived through the same
     * function.
     */
    private static final int TAG_PARAM = -1466481233;
    private static final int TAG_IS_SOUND_PLAYED = -1466109483;
    private static final int TAG_DATE_TIME = -878716814;
    private static final int TAG_DISTANCE = -511686985;
    private static final int TAG_TYPE = -364688618;

    private NotificationBaseParser() {
        super();
    }

	public static NotificationBase parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

		int eventType = xmlParser.getEventType();

		// Only a start tag whose name equals embracingTag is accepted; any other position returns
		// null without moving the parser.
		if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

			NotificationBase notificationBase = new NotificationBase();
            notificationBase.setId(parseInt(xmlParser.getAttributeValue(null, "id")));

			String tmpText = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

					case XmlPullParser.START_TAG:

						switch (hashCodeOf(xmlParser.getName())) {

                            case TAG_PARAM: notificationBase.getParam().add(ParamParser.parse(xmlParser, "Param")); break;

						}

						break;

					case XmlPullParser.END_TAG:

						if (xmlParser.getName().equals(embracingTag)) {

							return notificationBase;

						} else {

							switch (hashCodeOf(xmlParser.getName())) {

                                // Leaf values come from the last text event seen before the
                                // closing tag, so <Distance>12.5</Distance> hands "12.5" to
                                // parseDouble.
                                case TAG_DISTANCE: notificationBase.setDistance(parseDouble(tmpText)); break;
                                case TAG_TYPE: notificationBase.setType(parseString(tmpText)); break;
                                case TAG_DATE_TIME: notificationBase.setDateTimeLocal(parseDateTime(tmpText)); break;
                                case TAG_IS_SOUND_PLAYED: notificationBase.setSoundPlayed(parseBoolean(tmpText)); break;

							}

							// Clearing the text keeps a child with no text of its own from
							// receiving the previous child's value.
							tmpText = null;
						}

						break;

					case XmlPullParser.TEXT:
						tmpText = xmlParser.getText();
						break;
				}

				eventType = xmlParser.next();
			}

			// Reached only when the document ends before the closing tag; the partly filled object
			// is returned.
			return notificationBase;

		} else {
			return null;
		}
	}

}
