package com.galletix.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.galletix.schemas.itinerary.ReferenceList;

public class ExtraFieldsParser extends BaseXmlParser
{
	/**
	 * Reads one elementName element into a ReferenceList, adding an entry for each "field" child.
	 * The parser must be on that element's start tag. Other children are skipped.
	 */
	public static ReferenceList parseElement(XmlPullParser xml, String elementName) throws IOException, XmlPullParserException
	{
		final int type = xml.getEventType();
		final String name = xml.getName();
		if (type != XmlPullParser.START_TAG || !name.equals(elementName)) {
			throw new XmlPullParserException("Unexpected end of parsing");
		}
		ReferenceList data = new ReferenceList();
		int hash = -1;
		boolean processElement = false;
		// no child element here is read as text, so this stays false
		boolean processPcdata = false;
		
		// Only text children would raise nestedDepth, so an end tag seen at depth 0 closes this
		// element itself.
		int minDepth = 0;
		int nestedDepth = 0;
		while (true) {
			int evt = xml.next();
			if (evt == XmlPullParser.END_DOCUMENT) {
				break;
			}
			switch (evt) {
			case XmlPullParser.START_DOCUMENT:
				throw new XmlPullParserException("Unexpected START_DOCUMENT");
			case XmlPullParser.END_TAG:
				if (nestedDepth == minDepth) {
					// we've read far enough, and are complete
					return data;
				}
				if (processPcdata) {
					final String tag = xml.getName();
					if (stringHash(tag) != hash) {
						throw new XmlPullParserException("unexpected end of element: " + tag);
					}
				}
				nestedDepth--;
				processPcdata = processElement = false;
				break;
			case XmlPullParser.START_TAG:
				if (nestedDepth != minDepth) {
					skipElement(xml);
					break;
				}
				String elem = xml.getName();
				hash = stringHash(elem);
				// Matching is case sensitive: only "field" is parsed, and any other spelling is
				// skipped.
				if (processElement = "field".equals(elem)) {
					// the field parser consumes the whole element
					data.addReference(FieldParser.parseField(xml, elem));
				}
				// ignore unknowns
				if (!processElement && !processPcdata) {
					skipElement(xml);
				} else if (processPcdata) {
					nestedDepth++;
				}
				break;
			case XmlPullParser.TEXT:
				if (processPcdata) {
					xml.getText();
				}
			}
		}
		// Reached when the document ends before this element's end tag.
		throw new XmlPullParserException("Unexpected end of parsing");
	}
}
