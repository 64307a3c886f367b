/*
 * Fills a SubscriptionType from its Code and ErrorMessage children by remembering which of the two
 * is open and routing the following text event to the matching setter. Reaching the closing tag
 * named embracingTag marks the result relevant and returns it. A document that ends first returns
 * the object without that flag.
 */
package com.galletix.parsers;

import com.galletix.request.prototype.SubscriptionType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscriptionParser extends BaseParser{

    private static final String CODE_TAG = "Code";
    private static final String MESSAGE_TAG = "ErrorMessage";

    public static SubscriptionType parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

        int evtType = xmlParser.getEventType();

        String activeTag = null;

        if (evtType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

            SubscriptionType type = new SubscriptionType();

            while (evtType != XmlPullParser.END_DOCUMENT) {

                switch (evtType) {

                    case XmlPullParser.START_TAG:

                        // activeTag is only ever set to one of the two constants or to null, so
                        // the reference comparisons in the text branch identify which element is
                        // open.
                        if(xmlParser.getName().equals(CODE_TAG)){
                            activeTag = CODE_TAG;
                        } else if(xmlParser.getName().equals(MESSAGE_TAG)){
                            activeTag = MESSAGE_TAG;
                        } else{
                            activeTag = null;
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        if (xmlParser.getName().equals(embracingTag)) {

                            type.setRelevant(true);

                            return type;
                        }

                        // text after a closing tag no longer belongs to it
                        activeTag = null;

                        break;

                    case XmlPullParser.TEXT:

                        if(activeTag == CODE_TAG){
                            // Integer.parseInt throws NumberFormatException for non-numeric or
                            // padded text such as " 42", and that exception propagates out of this
                            // method.
                            type.setCode(Integer.parseInt(xmlParser.getText()));
                        } else if(activeTag == MESSAGE_TAG){
                            type.setMessage(xmlParser.getText());
                        }

                        break;
                }

                evtType = xmlParser.next();
            }

            return type;
        }

        return null;
    }
}
