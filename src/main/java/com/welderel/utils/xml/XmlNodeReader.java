package com.welderel.utils.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 *
 * @param <R> bean class
 */
public interface XmlNodeReader<R> {
	
	/**
	 * 
	 * @param reader
	 * 		current parser being pointed at a tag start, meaning <tag...>, 
	 * 		the parsing must be stopped at the matching end tag:  </tag>,		
	 */
	public R readXmlNode(XmlPullParser reader) throws IOException, XmlPullParserException;
}
