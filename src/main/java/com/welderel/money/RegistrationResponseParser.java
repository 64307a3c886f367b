/*
 * Reads the children of the registration data element into a RegistrationResponse, using a flat
 * state machine over pull-parser events. Simple elements set dataNode, their text is kept in
 * value, and the matching end tag stores it in the result. Profile, ErrorMessages and
 * subscriptionStatus go to their own parsers, and any other element is skipped whole. The method
 * returns at an end tag that arrives while no simple element is open. It throws if the parser was
 * not on the expected start tag or if the document ends first.
 */
package com.welderel.money;

import com.galletix.xml.AccountParser;
import com.galletix.xml.BaseXmlParser;
import com.galletix.xml.SingleErrorMessagesParser;
import com.galletix.xml.SubscriptionTypeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RegistrationResponseParser extends BaseXmlParser {
	
    public static RegistrationResponse parseResponseData(XmlPullParser parser, String startElement)
            throws IOException, XmlPullParserException {

		int eventType = parser.getEventType();
        String elementName = parser.getName();

        // Precondition: the parser must be on the start tag named startElement; anything else
        // falls through to the throw at the end.
        if (eventType == XmlPullParser.START_TAG && elementName.equals(startElement)) {
            RegistrationResponse result = new RegistrationResponse();
			
			// true while inside a simple value element whose text is collected
			boolean dataNode = false;
            String key = null;
            int keyHash = 0;
			String value = null;
			String rootElement = null;
			
			// Steps past the start tag so the loop sees only its children.
			eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT: 
						throw new XmlPullParserException("Unexpected START_DOCUMENT");
					
					case XmlPullParser.START_TAG:
						// A child nested inside a simple value is skipped, and the value element
						// stays open.
						if (dataNode) {
							skipElement(parser);
							break;
						}
						
		                boolean elementHandled = false;
						
                        key = parser.getName();
                        // The hash narrows the switch and the equals check confirms the name, so a
                        // different name with the same hash falls through and is skipped.
                        keyHash = stringHash(key);

						switch (keyHash) {
							case 773580576:  // "accountPrimaryEmail"
								if ("accountPrimaryEmail".equals(key)) {
									dataNode = true;
								}
								break;
							case -71600339: // "userStatus"
								if ("userStatus".equals(key)) {
									dataNode = true;
								}
					        	break;
							case -144585025: // "success"
								if ("success".equals(key)) {
									dataNode = true;
								}
					        	break;
							case -658527229: // "Profile"
								if ("Profile".equals(key)) {
									result.setItinerary(AccountParser.parseAccount(parser, key));
									elementHandled = true;
								}
								break;
							case -1172764541: // "newUser"
								if ("newUser".equals(key)) {
									dataNode = true;
								}
								break;
							case -878745715: // "currentTime"
								if ("currentTime".equals(key)) {
									dataNode = true;
								}
								break;
							case -1466108013:  //"ErrorMessages"
								if ("ErrorMessages".equals(key)) {
									// Only the first ErrorMessages element is kept; later ones are
									// skipped.
									if (result.hasErrors()) {
										skipElement(parser);
									} else {
										result.setErrorMessages(SingleErrorMessagesParser.parseSingleErrorMessages(parser, key));
									}
									elementHandled = true;
								}
								break;
							case -71666606: //"subscriptionStatus"
								if ("subscriptionStatus".equals(key)) {
                                    result.setSubscriptionType(SubscriptionTypeParser.parseSubscriptionType(parser, key));
									elementHandled = true;
								}
								break;
						}
						
						if (elementHandled) {
							dataNode = false;
						} 
						else if (!dataNode) {
							skipElement(parser);
						}
						break;
						
                    case XmlPullParser.END_TAG:
						if (!dataNode) {
							// end of the response data element
							return result;
						}
						rootElement = parser.getName();
						// The closing name must hash to the same value as the opened one;
						// otherwise the reply is rejected.
						if (stringHash(rootElement) != keyHash) {
							throw new XmlPullParserException("unexpected end of element: " + rootElement);
						}
						
						switch (keyHash) {
							case 773580576:  // "accountPrimaryEmail"
								// The address text is stored as the token.
								result.setToken(parseString(value));
								break;
							case -71600339: // "userStatus"
								result.setUserStatus(parseString(value));
					        	break;
							case -144585025: // "success"
								// Missing or unreadable text falls back to false, and newUser
								// below does the same.
								result.setSuccess(parseBooleanOrDefault(value, false));
					        	break;
							case -1172764541: // "newUser"
								result.setNewUser(parseBooleanOrDefault(value, false));
								break;
							case -878745715: // "currentTime"
								result.setCurrentTime(parseDate(value));
								break;
						}
						// Reset so the next element starts clean; a value element with no text
						// then stores from a null value.
						dataNode = false;
						value = null;
						key = null;
                        break;
					case XmlPullParser.TEXT:
						if (dataNode) {
	                    	// Text outside a value element clears value, so stray whitespace
	                    	// cannot leak into the next field.
	                    	value = parser.getText();

						}
						else {
							value = null;
						}
						break;

						
                }
				eventType = parser.next();
            }
		}
		
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
