/*
 * Builds a TrainLeg from a pull parser positioned on its opening element. The Id attribute is read
 * as a long, the origin and destination location elements are delegated to LocationParser at their
 * start tags, and every other recognised child is converted from its text when its closing tag
 * arrives. Nested parsers stop on their own closing tags, so their inner elements never reach the
 * switches here, and the method returns at the closing tag named embracingTag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.TrainLeg;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrainLegParser extends BaseParser {

    /**
     * Each constant is compared with hashCodeOf of an element name. All values in one switch must
     * be distinct, because duplicate case labels do not compile, and a new child element needs a
     * constant derived through the same function.
     */
    private static final int TAG_ORIGIN_LOCATION = -71550411;
    private static final int TAG_DESTINATION_LOCATION = -1466263577;

    private static final int TAG_ORIGIN_DATE_TIME = 1874318992;
    private static final int TAG_ORIGIN_DATE_TIME_UTC = -585353546;
    private static final int TAG_ORIGIN_FAX = 846658793;
    private static final int TAG_ORIGIN_PLATFORM = -1099277495;
    private static final int TAG_ORIGIN_PHONE = -438540828;

    private static final int TAG_DESTINATION_DATE_TIME = -1172628420;
    private static final int TAG_DESTINATION_DATE_TIME_UTC = -878899510;
    private static final int TAG_DESTINATION_FAX = -511639642;
    private static final int TAG_DESTINATION_PLATFORM = -71495287;
    private static final int TAG_DESTINATION_PHONE = 1580746783;

    private static final int TAG_NOTES = -1172457433;
    private static final int TAG_POINTS = -71330600;

    private static final int TAG_COMPANY = -511781563;
    private static final int TAG_TRAIN_BUS_NUMBER = -585353093;
    private static final int TAG_CONFIRMATION_NUMBER = 1907672;

    private static final int TAG_CABIN = -879226487;
    private static final int TAG_SEAT = -1466387834;
    private static final int TAG_TRAVEL_CLASS = -1466487097;

    private static final int TAG_CURRENCY = -511709881;
    private static final int TAG_PRICE = -1319203933;

    private static final int TAG_MEMBERSHIP_NUMBER = 1797350;
    private static final int TAG_MEMBERSHIP_NAME = 1433734984;

    private TrainLegParser() {
        super();
    }

	public static TrainLeg parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

        int eventType = xmlParser.getEventType();

		if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

            TrainLeg trainLeg = new TrainLeg();
            // The attribute is looked up with a capital I; if the document uses a different
            // spelling, parseLong receives null.
            trainLeg.setId(parseLong(xmlParser.getAttributeValue(null, "Id")));

			String tmpText = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

					case XmlPullParser.START_TAG:

						int hashTag = hashCodeOf(xmlParser.getName());

						switch (hashTag) {

                            // LocationParser consumes the location element up to its closing tag,
                            // so the outer next() resumes after it and the location's own children
                            // cannot be mistaken for fields of the leg.
                            case TAG_ORIGIN_LOCATION: trainLeg.setOriginLocation(LocationParser.parse(xmlParser, "OriginLocation")); break;
                            case TAG_DESTINATION_LOCATION: trainLeg.setDestinationLocation(LocationParser.parse(xmlParser, "DestinationLocation")); break;

						}

						break;

					case XmlPullParser.END_TAG:

						if (xmlParser.getName().equals(embracingTag)) {

							return trainLeg;

						} else {

							switch (hashCodeOf(xmlParser.getName())) {

                                // The plain date-time elements go through parseLocalDateTime and
                                // the UTC ones through parseDateTime, so the two forms of each
                                // timestamp are kept in separate fields.
                                case TAG_ORIGIN_DATE_TIME: trainLeg.setOriginDateTime(parseLocalDateTime(tmpText)); break;
                                case TAG_ORIGIN_DATE_TIME_UTC: trainLeg.setOriginDateTimeUTC(parseDateTime(tmpText)); break;
                                case TAG_ORIGIN_FAX: trainLeg.setOriginFax(parseString(tmpText)); break;
                                case TAG_ORIGIN_PLATFORM: trainLeg.setOriginPlatform(parseString(tmpText)); break;
                                case TAG_ORIGIN_PHONE: trainLeg.setOriginPhone(parseString(tmpText)); break;

                                case TAG_DESTINATION_DATE_TIME: trainLeg.setDestinationDateTime(parseLocalDateTime(tmpText)); break;
                                case TAG_DESTINATION_DATE_TIME_UTC: trainLeg.setDestinationDateTimeUTC(parseDateTime(tmpText)); break;
                                case TAG_DESTINATION_FAX: trainLeg.setDestinationFax(parseString(tmpText)); break;
                                case TAG_DESTINATION_PLATFORM: trainLeg.setDestinationPlatform(parseString(tmpText)); break;
                                case TAG_DESTINATION_PHONE: trainLeg.setDestinationPhone(parseString(tmpText)); break;


                                case TAG_NOTES: trainLeg.setNotes(parseString(tmpText)); break;
                                case TAG_POINTS: trainLeg.setPoints(parseString(tmpText)); break;

                                case TAG_COMPANY: trainLeg.setCompany(parseString(tmpText)); break;
                                case TAG_TRAIN_BUS_NUMBER: trainLeg.setTrainBusNumber(parseString(tmpText)); break;
                                case TAG_CONFIRMATION_NUMBER: trainLeg.setConfirmationNumber(parseString(tmpText)); break;

                                case TAG_CABIN: trainLeg.setCabin(parseString(tmpText)); break;
                                // Text fields pass through parseString unchanged in form; for
                                // example, <Seat>12A</Seat> gives setSeat the result of
                                // parseString("12A").
                                case TAG_SEAT: trainLeg.setSeat(parseString(tmpText)); break;
                                case TAG_TRAVEL_CLASS: trainLeg.setTravelClass(parseString(tmpText)); break;

                                case TAG_CURRENCY: trainLeg.setCurrency(parseString(tmpText)); break;
                                // Price passes through parseString like the other text fields, not
                                // through a numeric parser.
                                case TAG_PRICE: trainLeg.setPrice(parseString(tmpText)); break;

                                case TAG_MEMBERSHIP_NUMBER: trainLeg.setMembershipNumber(parseString(tmpText)); break;
                                case TAG_MEMBERSHIP_NAME: trainLeg.setMembershipName(parseString(tmpText)); break;

							}

							// Clearing after each closing tag keeps a child with no text from
							// taking the value of the element closed before it.
							tmpText = null;
						}

						break;

					case XmlPullParser.TEXT:
						tmpText = xmlParser.getText();
						break;
				}

				eventType = xmlParser.next();
			}

			// Reached only when the document ends before the leg's closing tag; the partly filled
			// leg is returned.
			return trainLeg;

		} else {
			return null;
		}
	}

}
