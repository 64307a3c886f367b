/*
 * Builds a Train booking from its opening element. Four attributes are read up front, TrainLeg
 * elements are parsed by TrainLegParser and appended in document order, contacts and events are
 * delegated to their list parsers, and the remaining known children are converted from their text
 * at their closing tags. Each delegated parser stops on its own closing tag, so the loop resumes
 * after the whole child, and the method returns at the closing tag named embracingTag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Train;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrainParser extends BaseParser {

	private static final String TAG = TrainParser.class.getSimpleName();

    private static final int TAG_TRAIN_LEG = 1286895806;
    private static final int TAG_CONTACTS = -1319321916;
    private static final int TAG_EVENTS = -71137530;

    private static final int TAG_PNR = 1726847106;
    private static final int TAG_NAME = -585580220;
    /**
     * TAG_NOTES and TAG_CONFIRMATION_NUMBER share their values with TrainLegParser, but a leg's
     * own children are consumed inside TrainLegParser, so they cannot set the train's fields.
     */
    private static final int TAG_NOTES = -1172457433;
    private static final int TAG_CONFIRMATION_NUMBER = 1907672;
    private static final int TAG_BOOKING_DATE = -1466099369;
    private static final int TAG_BOOKING_WEBSITE_NAME = -1172641539;
    private static final int TAG_BOOKING_WEBSITE_URL = -71505410;
    private static final int TAG_BOOKING_WEBSITE_PHONE_NUMBER = -1172678140;
    private static final int TAG_CLIENT_ID = -71496576;
    private static final int TAG_CREATOR_ID = -218418572;
    private static final int TAG_CREATOR = -438305307;
    private static final int TAG_LAST_MODIFIER_ID = -1172331084;
    private static final int TAG_LAST_MODIFIER = -1098926836;

    private TrainParser() {
        super();
    }

	public static Train parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

        int eventType = xmlParser.getEventType();

        if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

            final Train train = new Train();
            // Attribute names are capitalised and namespace-free; Id and State go through
            // parseString, LastUpdate through parseDateTime and Version through parseInt.
            train.setId(parseString(xmlParser.getAttributeValue(null, "Id")));
            train.setLastUpdate(parseDateTime(xmlParser.getAttributeValue(null, "LastUpdate")));
            train.setState(parseString(xmlParser.getAttributeValue(null, "State")));
            train.setVersion(parseInt(xmlParser.getAttributeValue(null, "Version")));

			String tmpText = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

					case XmlPullParser.START_TAG:

						switch (hashCodeOf(xmlParser.getName())) {
                            // Legs accumulate in the list returned by getTrainLeg and keep their
                            // order, while contacts and events use setters, so a repeated element
                            // of either kind replaces the earlier one.
                            case TAG_TRAIN_LEG: train.getTrainLeg().add(TrainLegParser.parse(xmlParser, "TrainLeg")); break;
                            case TAG_CONTACTS: train.setContacts(ContactListParser.parse(xmlParser, "Contacts")); break;
                            // The train under construction is passed to EventListParser before the
                            // fields whose elements follow Events have been filled.
                            case TAG_EVENTS: train.setEvents(EventListParser.parse(xmlParser, "Events", train)); break;
						}

						break;

					case XmlPullParser.END_TAG:

						if (xmlParser.getName().equals(embracingTag)) {

							return train;

						} else {

							switch (hashCodeOf(xmlParser.getName())) {

								case TAG_PNR: train.setPNR(parseString(tmpText)); break;
                                case TAG_NAME: train.setName(parseString(tmpText)); break;
                                case TAG_NOTES: train.setNotes(parseString(tmpText)); break;
                                case TAG_CONFIRMATION_NUMBER: train.setConfirmationNumber(parseString(tmpText)); break;
                                case TAG_BOOKING_DATE: train.setBookingDate(parseDateTime(tmpText)); break;
                                case TAG_BOOKING_WEBSITE_NAME: train.setBookingWebsiteName(parseString(tmpText)); break;
                                case TAG_BOOKING_WEBSITE_URL: train.setBookingWebsiteUrl(parseString(tmpText)); break;
                                case TAG_BOOKING_WEBSITE_PHONE_NUMBER: train.setBookingWebsitePhoneNumber(parseString(tmpText)); break;
                                case TAG_CLIENT_ID: train.setClientId(parseString(tmpText)); break;
                                case TAG_CREATOR_ID: train.setCreatorId(parseString(tmpText)); break;
                                case TAG_CREATOR: train.setCreator(parseString(tmpText)); break;
                                case TAG_LAST_MODIFIER_ID: train.setLastModifierId(parseString(tmpText)); break;
                                case TAG_LAST_MODIFIER: train.setLastModifier(parseString(tmpText)); break;
							}

							// Cleared after each closing tag so that an element with no text does
							// not inherit the previous element's value.
							tmpText = null;
						}

						break;

					case XmlPullParser.TEXT:
						tmpText = xmlParser.getText();
						break;
				}

				eventType = xmlParser.next();
			}

			return train;

		} else {
			return null;
		}
	}
}
