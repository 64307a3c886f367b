/*
 * Builds a typed result by walking the response body with an XML pull parser; parse failures
 * surface as XmlPullParserException.
 */
package com.welderel.utils.download;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface DownloadResponseXmlReader<R> {

	R	readXmlDocument(DownloadTask<?> downloadTask, XmlPullParser xmlParser) throws IOException, XmlPullParserException;
}
