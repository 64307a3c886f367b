/*
 * Assembles a Notification from three optional child elements, each parsed by its own parser,
 * which consumes the element up to its closing tag and returns the result for the matching setter.
 * Text directly inside the container is read and discarded. The method returns when the closing
 * tag named embracingTag arrives.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Notification;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationParser extends BaseParser {

    private static final int TAG_REMINDER_NOTIFICATION = -1319578715;
    private static final int TAG_FLIGHT_ALERT_NOTIFICATION = -1319175741;
    private static final int TAG_WEATHER_REPORT_NOTIFICATION = -878739394;

    private NotificationParser() {
        super();
    }

	public static Notification parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

        int eventType = xmlParser.getEventType();

        if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

            Notification notification = new Notification();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

					case XmlPullParser.START_TAG:

						// Dispatch happens on the start tag; the child parser leaves the pull
						// parser on the child's closing tag, so the next() call at the end of the
						// loop resumes after the whole child.
						switch (hashCodeOf(xmlParser.getName())) {

                            case TAG_REMINDER_NOTIFICATION: notification.setReminderNotification(NotificationBaseParser.parse(xmlParser, "ReminderNotification")); break;
                            case TAG_FLIGHT_ALERT_NOTIFICATION: notification.setFlightAlertNotification(FlightAlertNotificationParser.parse(xmlParser, "FlightAlertNotification")); break;
                            case TAG_WEATHER_REPORT_NOTIFICATION: notification.setWeatherReportNotification(WeatherReportNotificationParser.parse(xmlParser, "WeatherReportNotification")); break;
                        }
						break;

					case XmlPullParser.END_TAG:

						// The three children's closing tags are consumed inside their own parsers,
						// so the only other closing tags that reach this branch belong to
						// unrecognised nested elements, and they are ignored.
						if (xmlParser.getName().equals(embracingTag)) {

							return notification;

						} else {
							switch (hashCodeOf(xmlParser.getName())) {

                            }
						}

						break;

					case XmlPullParser.TEXT:

                        xmlParser.getText();
						break;
				}

				eventType = xmlParser.next();
			}

            return notification;

		} else {
			return null;
		}
	}
}
