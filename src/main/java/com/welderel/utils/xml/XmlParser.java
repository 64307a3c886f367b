package com.welderel.utils.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a result of type R from a pull-parsed document.
 */
public interface XmlParser<R> {
	/**
	 * Parse the document using the provided pull parser, then build the result holder 
	 * @param parser modifiable xml pull parser
	 * @return the result holder
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	R parse(XmlPullParser parser) throws IOException, XmlPullParserException;

}
