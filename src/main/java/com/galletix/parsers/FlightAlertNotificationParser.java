/*
 * Builds a FlightAlertNotification from one element. It reads an integer id attribute, hands Param
 * children to ParamParser and adds them to the param list, and applies leaf fields at their end
 * tags using the latest text seen. The walk ends at the element's own end tag, where the object is
 * returned with the parser left on that tag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.FlightAlertNotification;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightAlertNotificationParser extends BaseParser {
    
    private FlightAlertNotificationParser() {
        super();
    }
    
    /**
     * Returns null without consuming events unless the current event is the START_TAG named name;
     * at END_DOCUMENT the partly filled object is returned.
     */
    public static FlightAlertNotification parse(XmlPullParser xpp, String name) throws XmlPullParserException, IOException {

        int event = xpp.getEventType();
        
        FlightAlertNotification faObj = null;
        
        if ((event == XmlPullParser.START_TAG) && (xpp.getName().equals(name))) {
            faObj = new FlightAlertNotification();
            
            faObj.setId(parseInt(xpp.getAttributeValue(null, "id")));
            
            String value = null;
            
            while (event != XmlPullParser.END_DOCUMENT) {
                
                switch (event) {
                    case XmlPullParser.START_TAG:
                        switch (hashCodeOf(xpp.getName())) {
                        case -1466481233:// case "Param"
                            // Params are appended in document order; unlike events and
                            // notifications, no back-link to this object is set on them.
                            faObj.getParam().add(ParamParser.parse(xpp, "Param"));
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals(name)) {
                            return faObj;
                        }
                        // The case labelled DateTime fills setDateTimeLocal through parseDateTime,
                        // not parseLocalDateTime. setSoundPlayed is true only for true, True or
                        // TRUE. setDistance uses Double.valueOf after trimming and throws on
                        // non-numeric text.
                        switch (hashCodeOf(xpp.getName())) {
                        case -878716814:// case "DateTime"
                            faObj.setDateTimeLocal(parseDateTime(value));
                            break;
                        case -1466109483:// case "IsSoundPlayed"
                            faObj.setSoundPlayed(parseBoolean(value));
                            break;
                        case -511686985:// case "Distance"
                            faObj.setDistance(parseDouble(value));
                            break;
                        case -364688618:// case "Type"
                            faObj.setType(parseString(value));
                            break;
                        }
                        // Reset after every end tag so an empty element does not reuse an earlier
                        // child's text.
                        value = null;
                        break;
                    case XmlPullParser.TEXT:
                        value = xpp.getText();
                        break;
                }
                
                event = xpp.next();
            }
            
        }
        
        return faObj;
    }
    
}
