/*
 * Drives an XmlPullParser over the stream and turns its START_TAG, TEXT and END_TAG events into
 * calls on a DelegatingStackHandler, passing itself as the context. onStart runs first and
 * onFinish runs in a finally block, so onFinish also runs when parsing fails. Element text is
 * gathered in one buffer that each start tag clears.
 */
package com.welderel.utils.xml.parser;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a document with a namespace aware pull parser into the handler's events. The text of an
 * element is delivered once, just before its end.
 */
public class PullParser implements ParseContext {

	public void parse(InputStream in, DelegatingStackHandler handler) throws XmlParserException {
		handler.onStart(this);
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			// A null encoding lets the parser detect the encoding from the document itself.
			parser.setInput(in, null);
			TextBuffer text = new TextBuffer(256);
			handler.startDocument(this);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					// Clearing here drops any text seen before a child opens. For
					// <a>x<b>y</b></a>, only "y" is delivered (for b), and a gets no text at all.
					text.clear();
					final int count = parser.getAttributeCount();
					// Names and values are copied now, because the parser's attribute accessors
					// describe only the current event and change after next().
					final String[] names = new String[count];
					final String[] values = new String[count];
					for (int i = 0; i < count; i++) {
						names[i] = parser.getAttributeName(i);
						values[i] = parser.getAttributeValue(i);
					}
					handler.startElement(this, parser.getNamespace(), parser.getName(), new Attributes() {
						public int getLength() {
							return count;
						}

						public String getName(int index) {
							return names[index];
						}

						public String getValue(int index) {
							return values[index];
						}
					});
				} else if (event == XmlPullParser.TEXT) {
					char[] chars = parser.getText().toCharArray();
					text.append(chars, 0, chars.length);
				} else if (event == XmlPullParser.END_TAG) {
					if (!text.isEmpty()) {
						String value = text.getText();
						text.clear();
						handler.characters(this, parser.getNamespace(), parser.getName(), value);
					}
					handler.endElement(this, parser.getNamespace(), parser.getName());
				}
			}
			handler.endDocument(this);
		} catch (XmlParserException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlParserException("Parsing failed: " + e.getMessage(), e);
		} finally {
			handler.onFinish(this);
		}
	}
}
