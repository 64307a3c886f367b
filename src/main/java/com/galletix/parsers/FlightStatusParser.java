/*
 * Reads a flight status element into a FlightStatusImpl and returns it through the FlightStatus
 * type. Opening tags are skipped, so every closing tag inside the element is matched by name
 * against three fields. Each matched field receives the text seen since the previous closing tag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.FlightStatus;
import com.galletix.schemas.itinerary.FlightStatusImpl;
import com.welderel.utils.Wlg;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightStatusParser extends BaseParser {

	private static final String TAG = FlightParser.class.getSimpleName();

	private FlightStatusParser() {
	}

	/**
	 * Returns null without moving the parser unless it sits on an opening tag named embracingTag.
	 * It returns on the matching closing tag and leaves the cursor there for the caller's next().
	 */
	public static FlightStatus parse(XmlPullParser parser, String embracingTag) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();

		FlightStatusImpl	status 	= null;
		String				text 	= null;

		if (eventType == XmlPullParser.START_TAG && parser.getName().equals(embracingTag)) {
			status = new FlightStatusImpl();

			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					case XmlPullParser.START_TAG:
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals(embracingTag)) {
							return status;
						}
						// case keys are hashCodeOf() values of the tag names
						switch (hashCodeOf(parser.getName())) {
							case -440041378:
								status.setCode(BaseParser.parseString(text));
								break;

							case -660267552:
								status.setColor(BaseParser.parseString(text));
								break;

							case -1174112350:
								status.setText(BaseParser.parseString(text));
								break;

							default:
								if (Wlg.isVerboseEnabled()) {
									Wlg.v(TAG, "Unknown tag: " + parser.getName());
								}
								break;
						}
						// Cleared so that an element without text gets null rather than an earlier
						// value.
						text = null;
						break;
				}
				eventType = parser.next();
			}
		}

		return status;
	}

}
