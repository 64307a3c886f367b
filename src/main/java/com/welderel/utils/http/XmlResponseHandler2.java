/*
 * Parses an XML response body into an XmlEntity: the content stream is fed through either a SAX or
 * a pull parser, with the entity parser acting as handler through a DelegatingStackHandler, and
 * the entity parser's result is returned afterwards. Parser errors are rewrapped as IOException,
 * and the raw stream is closed whether parsing succeeds or not.
 */
package com.welderel.utils.http;

import com.welderel.utils.DebugLog;
import com.welderel.utils.http2.ContentSource;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResponseParser;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.xml.parser.DelegatingStackHandler;
import com.welderel.utils.xml.parser.EntityParser;
import com.welderel.utils.xml.parser.PullParser;
import com.welderel.utils.xml.parser.SaxParser;
import com.welderel.utils.xml.parser.XmlEntity;
import com.welderel.utils.xml.parser.XmlParserException;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

public class XmlResponseHandler2<R extends XmlEntity> implements
        ResponseParser {
    private static final String TAG = XmlResponseHandler2.class.getName();

    private final EntityParser<R> parser;

    /**
     * Chooses SAX when true and the pull parser when false; it starts out true.
     */
    private boolean useSaxParser = true;

    public XmlResponseHandler2(final EntityParser<R> parser) {
        this.parser = parser;    			
    }

    private final void parseStream(InputStream in, DelegatingStackHandler sh) throws XmlParserException {
        if (useSaxParser) {
            parseWithSaxParser(in, sh);
        } else {
            parseWithPullParser(in, sh);
        }
    }

    private final static void parseWithSaxParser(InputStream in, DelegatingStackHandler sh) throws XmlParserException {
        new SaxParser().parse(in, sh);
    }

    private final static void parseWithPullParser(InputStream in, DelegatingStackHandler sh) throws XmlParserException {
        new PullParser().parse(in, sh);
    }

    @Override
    public Object parse(final ResultFuture resultFuture, final ResponseInfo ri, final ContentSource entity) {
       return parseEntity(resultFuture, ri, entity);
    }
    
    /**
     * SneakyThrows lets the IOException raised here escape through parse, whose signature declares
     * no checked exceptions.
     */
    @SneakyThrows
    public R  parseEntity(final ResultFuture<?> resultFuture, final ResponseInfo ri, final ContentSource entity) {
        final R retVal;

        if (parser == null)
            return null;

        try {
            final InputStream in = entity.getContent();
            if (in == null) {
            	throw new IOException("input stream expected");
            }
            try {
            	InputStream parseIn = in;
            	if (DebugLog.isDebugEnabled()) {
            		// When debug logging is on, parsing reads through a logging wrapper, but the
            		// finally block closes only the original stream.
            		parseIn = DebugLog.logAndWrapStream(TAG, in, "UTF8");
            	}
                // The same entity parser fills both handler roles, and its result is read only
                // after the whole document has been parsed.
                parseStream(parseIn, new DelegatingStackHandler(parser, parser));
                retVal = parser.getResult();
            }
            finally {
                in.close();
            }
        } catch (XmlParserException ex) {
            IOException ioex = new IOException("XmlParserException while parsing: " + ex.getMessage());
            // initCause keeps the XmlParserException as the cause of the new exception.
            ioex.initCause(ex);
            throw ioex;
        }

        return retVal;
    }

}
