/*
 * Reads one airport-details XML element from a pull parser into an AirportDetails. Its known
 * children go to other parsers: airport to AirportParser, city to CityParser, time to
 * FlightTimeParser, and baggage, terminal and gate all to ChangeableParser. Each delegate starts
 * on the child's start tag and consumes it through its end, so the loop here sees only child
 * starts, text, and finally this element's own end tag. Any child it does not recognise is skipped
 * whole.
 */
package com.welderel.flightsearch.parser;

import com.galletix.xml.BaseXmlParser;
import com.welderel.flightsearch.AirportDetails;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AirportDetailsParser extends BaseXmlParser {

	/**
	 * The parser must be positioned on a START_TAG whose name equals tag. If it is not, or if the
	 * document ends before the closing tag, XmlPullParserException is thrown. On return the parser
	 * sits on this element's END_TAG.
	 */
	public static AirportDetails parse(XmlPullParser xpp, String tag) throws IOException, XmlPullParserException {
		int eventType = xpp.getEventType();
		String name = xpp.getName();

		if (eventType == XmlPullParser.START_TAG && name.equals(tag)) {
			AirportDetails instance = new AirportDetails();
			eventType = xpp.next();
			boolean ignored = false;
			int ignoredHash = 0;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					throw new XmlPullParserException("Unexpected START_DOCUMENT");

				case XmlPullParser.START_TAG:
					if (ignored) {
						skipElement(xpp);
						break;
					}

					String currentTag = xpp.getName();
					ignoredHash = stringHash(currentTag);
					boolean handled = false;
					// Dispatches on the hash of the tag name and then confirms the name with
					// equals. A name that only shares a hash is not parsed as the wrong child; it
					// falls through to the skip below.
					switch (ignoredHash) {
					case -218311750:
						if ("airport".equals(currentTag)) {
							instance.setAirport(AirportParser.parse(xpp, currentTag));
							handled = true;
						}
						break;

					case -71489839:
						if ("city".equals(currentTag)) {
							instance.setCity(CityParser.parse(xpp, currentTag));
							handled = true;
						}
						break;

					case -585359518:
						if ("time".equals(currentTag)) {
							instance.setTime(FlightTimeParser.parseFlightTime(xpp, currentTag));
							handled = true;
						}
						break;

					case -1026039408:
						if ("baggage".equals(currentTag)) {
							// Baggage, terminal and gate share one element shape, so all three are
							// read by ChangeableParser into separate fields.
							instance.setBaggage(ChangeableParser.parse(xpp, currentTag));
							handled = true;
						}
						break;

					case -511706231:
						if ("terminal".equals(currentTag)) {
							instance.setTerminal(ChangeableParser.parse(xpp, currentTag));
							handled = true;
						}
						break;

					case -71711119:
						if ("gate".equals(currentTag)) {
							instance.setGate(ChangeableParser.parse(xpp, currentTag));
							handled = true;
						}
						break;

					default:
						break;
					}

					// unknown elements are skipped
					if (!handled) {
						skipElement(xpp);
					}

					ignored = false;
					break;

				case XmlPullParser.TEXT:
					if (ignored) {
						String value = xpp.getText();
					}

					break;

				case XmlPullParser.END_TAG:
					if (!ignored) {
						// Every child is consumed either by its own parser or by skipElement. The
						// first END_TAG that reaches this point is therefore this element's own
						// closing tag.
						return instance;
					}

					if (ignored) {
						String ignoredName = xpp.getName();
						int hash = stringHash(ignoredName);
						if (hash != ignoredHash) {
							throw new XmlPullParserException("unexpected end of element: " + ignoredName);
						}
					}

					ignored = false;
					break;
				}

				eventType = xpp.next();
			}
		}

		throw new XmlPullParserException("Unexpected end of parsing");
	}

}
