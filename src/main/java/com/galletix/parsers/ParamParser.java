/*
 * Reads a Param from the Name and Value attributes of its opening element, then walks past any
 * content to the closing tag named embracingTag, so the caller's parser resumes after the whole
 * element.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Param;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParamParser extends BaseParser {

    private ParamParser() {
        super();
    }

	public static Param parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

        int eventType = xmlParser.getEventType();

        if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

            Param param = new Param();
            // Attribute lookup uses no namespace and exact, case-sensitive names; an absent
            // attribute passes null to parseString.
            param.setName(parseString(xmlParser.getAttributeValue(null, "Name")));
            param.setValue(parseString(xmlParser.getAttributeValue(null, "Value")));

			// Nothing is read inside this loop; it only consumes nested events so that the element
			// is skipped as a whole.
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

					case XmlPullParser.START_TAG:

						switch (hashCodeOf(xmlParser.getName())) {

                        }
						break;

					case XmlPullParser.END_TAG:

						if (xmlParser.getName().equals(embracingTag)) {

							return param;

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

            return param;

		} else {
			return null;
		}
	}

}
