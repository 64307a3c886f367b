/*
 * Reads a ShareTripResponse out of a whole response document through the XmlNodeReader entry
 * point. That entry point scans the start tags for the ShareTripResponse element and hands it to
 * the static parse method, which collects the error-code text and returns at the element's closing
 * tag. readXmlNode then keeps scanning to the end of the document and passes other start tags to
 * accumulate.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.ShareTripResponse;
import com.welderel.utils.xml.XmlNodeReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShareTripResponseParser extends BaseParser implements XmlNodeReader<ShareTripResponse> {

	private static final String TAG_ROOT = "LIResponse";
	private static final String TAG_SHARE_TRIP_RESPONSE = "ShareTripResponse";
	private static final int TAG_ERROR_CODE = -438288555;

	@Override
	public ShareTripResponse readXmlNode(XmlPullParser parser) throws IOException, XmlPullParserException {

        ShareTripResponse shareTripResponse = null;

		// The scan runs only when root accepts the parser for the LIResponse name; otherwise the
		// result stays null and the exception below is thrown.
		if ( root(parser, TAG_ROOT) ) {

			int eventType = parser.getEventType();

			while ( eventType != XmlPullParser.END_DOCUMENT ) {

				switch (eventType) {

					case XmlPullParser.START_TAG:

                        String tag = parser.getName();
                        if ( tag.equals(TAG_SHARE_TRIP_RESPONSE) ) {

                            // If the element appears more than once, each occurrence replaces the
                            // earlier result, so the last one is returned.
                            shareTripResponse = parse(parser, TAG_SHARE_TRIP_RESPONSE);

						} else {

							accumulate(parser);
                        }

						break;

					case XmlPullParser.END_TAG:

						break;

					case XmlPullParser.TEXT:

                        break;
				}

				eventType = parser.next();
			}

		}

        if ( shareTripResponse==null ) {
            throw new XmlPullParserException("expected element not found");
        }

		return shareTripResponse;

	}


	public static ShareTripResponse parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

		int eventType = xmlParser.getEventType();

		if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

			ShareTripResponse shareTripResponse = new ShareTripResponse();

			String tmpText = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

					case XmlPullParser.START_TAG:

						// Resetting to an empty string on every start tag means an error-code
						// element with no text passes an empty string to parseString instead of
						// text left from an earlier element.
						tmpText = "";
						switch (hashCodeOf(xmlParser.getName())) {

						}

						break;

					case XmlPullParser.END_TAG:

						if (xmlParser.getName().equals(embracingTag)) {

							return shareTripResponse;

						} else {

							switch (hashCodeOf(xmlParser.getName())) {

								case TAG_ERROR_CODE: shareTripResponse.setErrorCode(parseString(tmpText)); break;

							}
						}

						break;

					case XmlPullParser.TEXT:
						tmpText = xmlParser.getText();
						break;
				}

				eventType = xmlParser.next();
			}

			return shareTripResponse;

		} else {
			return null;
		}
	}

}
