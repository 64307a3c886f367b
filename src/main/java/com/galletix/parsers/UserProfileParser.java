/*
 * Builds a UserProfile from its opening element. Four attributes are stored as raw strings, a
 * nested homeLocation element is delegated to LocationParser, and the text of linkedInConnectivity
 * becomes a boolean at its closing tag. The method returns at the closing tag named embracingTag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.UserProfile;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserProfileParser extends BaseParser{

	public static UserProfile parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

		int evtType = xmlParser.getEventType();

		if (evtType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

			UserProfile userProfile = new UserProfile();
			// These lowercase attribute names go straight to the setters without a parse helper,
			// so an absent attribute stores null.
			userProfile.setId(xmlParser.getAttributeValue(null, "id"));
			userProfile.setLastUpdate(xmlParser.getAttributeValue(null, "lastUpdate"));
			userProfile.setState(xmlParser.getAttributeValue(null, "state"));
			userProfile.setVersion(xmlParser.getAttributeValue(null, "version"));

			String tmpText = null;
			
			while (evtType != XmlPullParser.END_DOCUMENT) {

				switch (evtType) {

					case XmlPullParser.START_TAG:
						
						if(xmlParser.getName().equals("homeLocation")){
							userProfile.setHomeLocation(LocationParser.parse(xmlParser, "homeLocation"));
						}
						break;

					case XmlPullParser.END_TAG:

						if (xmlParser.getName().equals(embracingTag)){
							return userProfile;
						}
						
						if("linkedInConnectivity".equals(xmlParser.getName())){
							userProfile.setConnectedToLinkedIn(parseBoolean(tmpText));
						}
						
						// Reset after every closing tag so that the flag never picks up text from
						// an earlier element.
						tmpText = null;

						break;

					case XmlPullParser.TEXT:
						tmpText = xmlParser.getText();
						break;
				}

				evtType = xmlParser.next();
			}

			return userProfile;

		} else {
			return null;
		}
	}

}
