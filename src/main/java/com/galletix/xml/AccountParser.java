/*
 * Reads an account profile element from an XmlPull stream into a UserProfile, while also filling a
 * ProfileSettings and a UserSettings that the caller supplies. parseAccount creates both settings
 * objects and runs parseUserProfile. It attaches the profile and the settings only after
 * parseUserProfile returns. parseUserProfile copies five attributes from the opening tag and then
 * walks the children. Three named children go to nested parsers. A fixed set of text-only children
 * is collected between their START_TAG and END_TAG and routed to one setter each. Other children
 * are skipped. Parsing ends on the profile's own END_TAG and throws if the document ends first or
 * a START_DOCUMENT appears.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.ProfileSettings;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.schemas.itinerary.UserSettings;
import com.welderel.utils.StringUtils;
import com.welderel.utils.variant.MainVariantHolder;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountParser extends BaseXmlParser {
    /**
     * Must be called with the parser on the START_TAG named profileTag. On return the parser sits
     * on the profile's END_TAG, not past it, so the caller must advance it. userSettings is only
     * passed on to the social-token handler, while profileSettings receives parsed values
     * directly.
     */
    public static UserProfile parseUserProfile(XmlPullParser xmlPullParser, String profileTag, UserSettings userSettings, ProfileSettings profileSettings) throws IOException, XmlPullParserException {
        int eventType = xmlPullParser.getEventType();
        String currentName = xmlPullParser.getName();
        // The event type is tested first, so the name is only compared when the parser is on a tag.
        if (eventType != XmlPullParser.START_TAG || !currentName.equals(profileTag)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        UserProfile userProfile = new UserProfile();
        // getAttributeValue with a null namespace returns null for an absent attribute, and that
        // null is what parseString receives.
        userProfile.setId(parseString(xmlPullParser.getAttributeValue(null, "id")));
        userProfile.setAccountId(parseString(xmlPullParser.getAttributeValue(null, "accountId")));
        userProfile.setState(parseString(xmlPullParser.getAttributeValue(null, "state")));
        userProfile.setLastUpdate(parseString(xmlPullParser.getAttributeValue(null, "lastUpdate")));
        userProfile.setVersion(parseString(xmlPullParser.getAttributeValue(null, "version")));
        // Stepping off the profile START_TAG here means the loop below only ever sees the
        // profile's content and its closing tag.
        eventType = xmlPullParser.next();
        // inField is true while a mapped text child is open. inOuter marks that this child is one
        // of the mapped names and still owes a value. elementHash keeps the stringHash of the last
        // opened child name so that its END_TAG can be matched. parsedValue holds that child's
        // text.
        boolean inField = false;
        boolean inOuter = false;
        int elementHash = 0;
        String parsedValue = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.START_TAG: {
                    // A START_TAG while a text child is open belongs to a grandchild, so it goes
                    // to skipElement instead of being read as a field.
                    if (inField) {
                        skipElement(xmlPullParser);
                        break;
                    }
                    String name = xmlPullParser.getName();
                    // The hash only narrows the choice. Every case below also compares the full
                    // name, so a different name with the same hash falls through as unknown.
                    elementHash = stringHash(name);
                    boolean found = false;
                    switch (elementHash) {
                        case -732202028:
                            if (name.equals("socialTokens")) {
                                // The parsed tokens are not stored on the profile here. They go to
                                // the current main variant together with userSettings and
                                // userProfile, which is why parseAccount has to pass userSettings
                                // in.
                                MainVariantHolder.getMainVariant().handleParsedSocialTokens(userSettings, userProfile, MobileAuthParser.parseMobileAuths(xmlPullParser, "socialTokens", null));
                                found = true;
                            }
                            break;
                        case -71617660:
                            if (name.equals("homeLocation")) {
                                userProfile.setHomeLocation(LocationParser.parseLocation(xmlPullParser, name));
                                found = true;
                            }
                            break;
                        case -71523306:
                            if (name.equals("servicesSettings")) {
                                // Service settings are merged into the shared profileSettings
                                // rather than set on userProfile.
                                profileSettings.applyServiceSettings(ServiceSettingsParser.parseServiceSettings(xmlPullParser, name));
                                found = true;
                            }
                            break;
                        default:
                            break;
                    }
                    // A child is checked against the text-field names only when no nested parser
                    // took it. A matching name sets inOuter, and the default case clears it.
                    if (!found) {
                        switch (elementHash) {
                            case -1466541447:
                                if (name.equals("li_email")) {
                                    inOuter = true;
                                }
                                break;
                            case -1466021283:
                                if (name.equals("lastName")) {
                                    inOuter = true;
                                }
                                break;
                            case -1466010530:
                                if (name.equals("firstName")) {
                                    inOuter = true;
                                }
                                break;
                            case -1465993792:
                                if (name.equals("MAPushNotification")) {
                                    inOuter = true;
                                }
                                break;
                            case -1172617000:
                                if (name.equals("bookingCurrency")) {
                                    inOuter = true;
                                }
                                break;
                            case -1025507818:
                                if (name.equals("relevantMarketingMessagesFlags")) {
                                    inOuter = true;
                                }
                                break;
                            case -878867829:
                                if (name.equals("topGuid")) {
                                    inOuter = true;
                                }
                                break;
                            case -878702332:
                                if (name.equals("subGuid")) {
                                    inOuter = true;
                                }
                                break;
                            case -586318398:
                                if (name.equals("isEligibleForCorporatePhoneNumberFromCWT")) {
                                    inOuter = true;
                                }
                                break;
                            case -511791260:
                                if (name.equals("facebookSuggestionAsked")) {
                                    inOuter = true;
                                }
                                break;
                            case -511691256:
                                if (name.equals("corporateTravelAgentPhoneNumber")) {
                                    inOuter = true;
                                }
                                break;
                            case -438383990:
                                if (name.equals("autoCorporateTravelAgentPhoneNumber")) {
                                    inOuter = true;
                                }
                                break;
                            case -71633799:
                                if (name.equals("linkedInConnectivity")) {
                                    inOuter = true;
                                }
                                break;
                            case 919948650:
                                if (name.equals("externalGuid")) {
                                    inOuter = true;
                                }
                                break;
                            case 1727575097:
                                if (name.equals("marketingMessagesRequest")) {
                                    inOuter = true;
                                }
                                break;
                            case 1947995771:
                                if (name.equals("temperatureUnit")) {
                                    inOuter = true;
                                }
                                break;
                            case 1948088934:
                                if (name.equals("distanceUnit")) {
                                    inOuter = true;
                                }
                                break;
                            default:
                                inOuter = false;
                                break;
                        }
                    }
                    if (found) {
                        // the nested parser has already consumed the element
                        inField = false;
                        inOuter = false;
                        break;
                    }
                    // A mapped text child stays open. inField sends its TEXT into parsedValue and
                    // makes its END_TAG store the value instead of ending the profile.
                    if (inOuter) {
                        inField = true;
                        break;
                    }
                    // Children that neither a nested parser nor a text field claims are handed to
                    // skipElement, and inField is cleared so nothing is stored for them.
                    skipElement(xmlPullParser);
                    inField = false;
                    break;
                }
                case XmlPullParser.END_TAG: {
                    // With no text child open, an END_TAG can only be the profile's own closing
                    // tag, so the profile is returned without advancing.
                    if (!inField) {
                        return userProfile;
                    }
                    if (inOuter) {
                        String name = xmlPullParser.getName();
                        // The closing tag must hash the same as the child that was opened. A
                        // mismatch means the markup is not nested as expected, and it aborts the
                        // whole parse.
                        if (stringHash(name) != elementHash) {
                            throw new XmlPullParserException("unexpected end of element: " + name);
                        }
                        // The value is routed by hash alone, because the full name was already
                        // checked when inOuter was set at the START_TAG. For example,
                        // temperatureUnit sets case 1947995771 at its START_TAG, and at its
                        // END_TAG that case passes the collected text to setTemperatureUnit.
                        switch (elementHash) {
                            case -1466541447:
                                profileSettings.setName(parseString(parsedValue));
                                inOuter = false;
                                break;
                            case -1466021283:
                                profileSettings.setLocale(parseString(parsedValue));
                                inOuter = false;
                                break;
                            case -1466010530:
                                profileSettings.setRegion(parseString(parsedValue));
                                inOuter = false;
                                break;
                            case -1465993792:
                                // Only this field and relevantMarketingMessagesFlags are parsed as
                                // numbers. Most other fields keep their text through parseString.
                                userProfile.setMAPushNotification(parseIntegerOrNull(parsedValue));
                                inOuter = false;
                                break;
                            case -1172617000:
                                userProfile.setBookingCurrency(parseString(parsedValue));
                                inOuter = false;
                                break;
                            case -1025507818:
                                userProfile.setRelevantMarketingMessagesFlags(parseLong(parsedValue));
                                inOuter = false;
                                break;
                            case -878867829:
                                profileSettings.setValue(parseString(parsedValue));
                                inOuter = false;
                                break;
                            case -878702332:
                                profileSettings.setType(parseString(parsedValue));
                                inOuter = false;
                                break;
                            case -586318398:
                                // null is passed as the default here, unlike the Boolean.FALSE
                                // default that TripMessageParser uses for showInUi.
                                profileSettings.setEnabled(parseBooleanOrDefault(parsedValue, null));
                                inOuter = false;
                                break;
                            case -511791260:
                                userProfile.setFacebookSuggestionAsked(parseBooleanValue(parsedValue));
                                inOuter = false;
                                break;
                            case -511691256:
                                // This is the only field whose text passes through
                                // StringUtils.trimToNull before parseString.
                                userProfile.setCorporateTravelAgentPhoneNumber(parseString(StringUtils.trimToNull(parsedValue)));
                                inOuter = false;
                                break;
                            case -438383990:
                                profileSettings.setCurrency(parseString(parsedValue));
                                inOuter = false;
                                break;
                            case -71633799:
                                userProfile.setConnectedToLinkedIn(parseBooleanValue(parsedValue));
                                inOuter = false;
                                break;
                            case 919948650:
                                profileSettings.setTimezone(parseString(parsedValue));
                                inOuter = false;
                                break;
                            case 1727575097:
                                userProfile.setOneTimeMarketingMessagesRequest(parseString(parsedValue));
                                inOuter = false;
                                break;
                            case 1947995771:
                                userProfile.setTemperatureUnit(parseString(parsedValue));
                                inOuter = false;
                                break;
                            case 1948088934:
                                userProfile.setDistanceUnit(parseString(parsedValue));
                                inOuter = false;
                                break;
                            default:
                                inOuter = false;
                                break;
                        }
                    }
                    // Both are reset after every closing child so that the next child starts from
                    // a null value. An empty element produces no TEXT event, so its setter
                    // receives the parse of null.
                    inField = false;
                    parsedValue = null;
                    break;
                }
                case XmlPullParser.TEXT:
                    // Text is kept only inside a mapped field. Whitespace between children arrives
                    // as TEXT with inOuter false and clears parsedValue.
                    if (inOuter) {
                        parsedValue = xmlPullParser.getText();
                        break;
                    } else {
                        parsedValue = null;
                        break;
                    }
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        // Reaching END_DOCUMENT means the profile element was never closed.
        throw new XmlPullParserException("Unexpected end of parsing");
    }

    public static UserSettings parseAccount(XmlPullParser xmlPullParser, String profileTag) throws IOException, XmlPullParserException {
        ProfileSettings profileSettings = new ProfileSettings();
        UserSettings userSettings = new UserSettings();
        // profileSettings is filled while the profile is parsed but is attached only afterwards.
        // If parsing throws, neither object is returned.
        userSettings.setProfile(parseUserProfile(xmlPullParser, profileTag, userSettings, profileSettings));
        userSettings.setSettings(profileSettings);
        return userSettings;
    }
}
