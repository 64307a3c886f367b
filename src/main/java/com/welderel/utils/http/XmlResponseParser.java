/*
 * Adapts an XmlParser to XmlResponseHandler: the base class creates and feeds the pull parser, and
 * parseBody passes it on to the XmlParser.
 */
package com.welderel.utils.http;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResponseParser<R> extends XmlResponseHandler<R> {

	private final XmlParser<R> xmlParser;

	public XmlResponseParser(XmlParser<R> xmlParser) {
		this.xmlParser = xmlParser;
	}

	@Override
	protected R parseBody(ResultFuture<?> request, XmlPullParser parser) throws IOException, XmlPullParserException {
		return (xmlParser == null) ? null : xmlParser.parse(parser);
	}

	@Override
	protected boolean hasParser() {
		// With a null XmlParser this returns false, so the base parse never reads the body and
		// yields null.
		return (xmlParser != null);
	}
}
