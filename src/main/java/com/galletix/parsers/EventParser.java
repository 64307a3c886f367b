/*
 * Builds one Event from an element. It reads an integer id attribute, parses Notification children
 * with NotificationBaseParser and links each back to the event, and applies four leaf fields at
 * their end tags. It returns at the element's own end tag, leaving the parser there.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Event;
import com.galletix.schemas.itinerary.NotificationBase;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventParser extends BaseParser {

    private EventParser() {
	super();
    }

    public static Event parse(XmlPullParser xpp, String name) throws XmlPullParserException, IOException {

	int event = xpp.getEventType();

	Event eventObj = null;

	if ((event == XmlPullParser.START_TAG) && (xpp.getName().equals(name))) {
	    eventObj = new Event();
	    
	    // Absent id gives null; present but non-numeric text throws NumberFormatException.
	    eventObj.setId(parseInt(xpp.getAttributeValue(null, "id")));

	    String value = null;

	    while (event != XmlPullParser.END_DOCUMENT) {

		switch (event) {
		    case XmlPullParser.START_TAG:
			switch (hashCodeOf(xpp.getName())) {
			    case -71507354:// case "Notification"
				// The notification's event is set before it is added to eventObj's notification
				// list, so each entry refers back to its parent.
				NotificationBase notif = NotificationBaseParser.parse(xpp, "Notification");
				notif.setEvent(eventObj);
				eventObj.getNotification().add(notif);
				break;
			}
			break;

		    case XmlPullParser.END_TAG:
			if (xpp.getName().equals(name)) {
			    return eventObj;
			}
			// setStartTime and setEndTime go through parseDateTime, so unparseable dates become
			// null; setText and setType take the raw text.
			switch (hashCodeOf(xpp.getName())) {
			    case -879208588:// case "StartTime"
				eventObj.setStartTime(parseDateTime(value));
				break;
			    case -585246875:// case "EndTime"
				eventObj.setEndTime(parseDateTime(value));
				break;
			    case 222039131:// case "text"
				eventObj.setText(parseString(value));
				break;
			    case -364688618:// case "Type"
				eventObj.setType(parseString(value));
				break;
			}
			value = null;
			break;

		    case XmlPullParser.TEXT:
			value = xpp.getText();
			break;
		}

		event = xpp.next();
	    }

	}

	return eventObj;
    }

}
