/*
 * Gathers the Event children of one element into a new ArrayList, parsing each with EventParser
 * and pointing it back at the owning item through setItem. It returns the list at the element's
 * own end tag; CarRentalParser calls it with the rental as that item.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Event;
import com.galletix.schemas.itinerary.ItemBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventListParser extends BaseParser {
    
    private EventListParser() {
        super();
    }
    
    /**
     * Returns null without moving unless on the START_TAG named name; an element with no Event
     * children yields an empty list rather than null.
     */
    public static List<Event> parse(XmlPullParser xpp, String name, ItemBase item) throws XmlPullParserException, IOException {

        int event = xpp.getEventType();
        
        List<Event> eventList = null;
        
        if ((event == XmlPullParser.START_TAG) && (xpp.getName().equals(name))) {
            eventList = new ArrayList<Event>();
            
            while (event != XmlPullParser.END_DOCUMENT) {
                
                switch (event) {
                case XmlPullParser.START_TAG:
                    switch (hashCodeOf(xpp.getName())) {
                    case -511599734:// case "Event"
                        Event ev = EventParser.parse(xpp, "Event");
                        // Set before the event is added, so every event in the returned list
                        // refers to the same owning item.
                        ev.setItem(item);
                        eventList.add(ev);
                        break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xpp.getName().equals(name)) {
                        return eventList;
                    }
                    switch (hashCodeOf(xpp.getName())) {
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Whitespace and other text between events is read and discarded.
                    xpp.getText();
                    break;
                }
                
                event = xpp.next();
            }            
            
        }
        
        return eventList;
    }

}
