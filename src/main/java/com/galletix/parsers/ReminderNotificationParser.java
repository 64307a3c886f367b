/*
 * Builds a ReminderNotification in the same steps NotificationBaseParser uses for
 * NotificationBase. The id attribute is read first, nested param elements are delegated to
 * ParamParser and appended, and four scalar children are converted from their text at their
 * closing tags. The method returns at the closing tag named embracingTag, leaving the parser there
 * for the caller.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.ReminderNotification;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReminderNotificationParser extends BaseParser {

    /**
     * These values equal the constants in NotificationBaseParser, so both parsers recognise the
     * same child elements; changing one set without the other makes them diverge.
     */
    private static final int TAG_PARAM = -1466481233;
    private static final int TAG_IS_SOUND_PLAYED = -1466109483;
    private static final int TAG_DATE_TIME = -878716814;
    private static final int TAG_DISTANCE = -511686985;
    private static final int TAG_TYPE = -364688618;

    private ReminderNotificationParser() {
        super();
    }

	public static ReminderNotification parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

		int eventType = xmlParser.getEventType();

		if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

			ReminderNotification reminderNotification = new ReminderNotification();
            // The attribute is looked up as lowercase id with no namespace, and its text goes
            // through parseInt.
            reminderNotification.setId(parseInt(xmlParser.getAttributeValue(null, "id")));

			String tmpText = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

					case XmlPullParser.START_TAG:

						switch (hashCodeOf(xmlParser.getName())) {

                            case TAG_PARAM: reminderNotification.getParam().add(ParamParser.parse(xmlParser, "Param")); break;

						}

						break;

					case XmlPullParser.END_TAG:

						if (xmlParser.getName().equals(embracingTag)) {

							return reminderNotification;

						} else {

							switch (hashCodeOf(xmlParser.getName())) {

                                case TAG_DISTANCE: reminderNotification.setDistance(parseDouble(tmpText)); break;
                                case TAG_TYPE: reminderNotification.setType(parseString(tmpText)); break;
                                // The element matched by TAG_DATE_TIME fills the local date-time
                                // setter, but its text is converted with parseDateTime.
                                case TAG_DATE_TIME: reminderNotification.setDateTimeLocal(parseDateTime(tmpText)); break;
                                case TAG_IS_SOUND_PLAYED: reminderNotification.setSoundPlayed(parseBoolean(tmpText)); break;

							}

							tmpText = null;
						}

						break;

					case XmlPullParser.TEXT:
						tmpText = xmlParser.getText();
						break;
				}

				eventType = xmlParser.next();
			}

			return reminderNotification;

		} else {
			return null;
		}
	}

}
