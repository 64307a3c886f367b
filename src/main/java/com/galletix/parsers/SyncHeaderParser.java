/*
 * Fills a SyncHeader from its error-message and error-code children using only closing tags and
 * text events. The last text seen is assigned when a known closing tag arrives, and the method
 * returns at the closing tag named embracingTag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.SyncHeader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SyncHeaderParser extends BaseParser {

	private static final int TAG_ERROR_CODE = -1245882849;
	private static final int TAG_ERROR_MESSAGE = -1025916957;

	public static SyncHeader parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

		int eventType = xmlParser.getEventType();

		if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

			SyncHeader syncHeader = new SyncHeader();

			String tmpText = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

					case XmlPullParser.END_TAG:

						int parsedHash = hashCodeOf(xmlParser.getName());

						if (xmlParser.getName().equals(embracingTag)) {

							return syncHeader;

						} else {

							switch (parsedHash) {

								// The message text is stored exactly as read, without parseString,
								// while the code goes through parseInt.
								case TAG_ERROR_MESSAGE: syncHeader.setErrorMessage(tmpText); break;
								case TAG_ERROR_CODE: syncHeader.setErrorCode(parseInt(tmpText)); break;

							}

							// Reset so that a later element with no text does not reuse this
							// value.
							tmpText = null;
						}

						break;

					case XmlPullParser.TEXT:
						tmpText = xmlParser.getText();
						break;
				}

				eventType = xmlParser.next();
			}

			return syncHeader;

		} else {
			return null;
		}
	}

}
