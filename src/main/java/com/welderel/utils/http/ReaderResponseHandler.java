/*
 * Turns response content into character data for a ReaderParser: the stream is decoded with a
 * fixed charset, buffered and passed to the parser, and both the reader chain and the raw stream
 * are closed when parsing ends or fails. The response info is not given to the parser.
 */
package com.welderel.utils.http;

import com.welderel.utils.DataStreams;
import com.welderel.utils.http2.ContentSource;
import com.welderel.utils.http2.ReaderParser;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResponseParser;
import com.welderel.utils.http2.ResultFuture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class ReaderResponseHandler <R extends Object> implements ResponseParser<R> {

    private final ReaderParser<R> parser;

    /**Buffer size of the reader*/
    private final int bufferSize;
    private final String charset;

    /**
     * @param _bufferSize - note, we will use later the following substitution if it's 0 or less: buffer of 8K.
     * */
    public ReaderResponseHandler(final ReaderParser<R> _parser, int _bufferSize) {
        this(_parser, _bufferSize, null);
    }

    public ReaderResponseHandler(final ReaderParser<R> _parser, int _bufferSize, final String _charsetOfStream) {
        parser = _parser;
        // For example, 0 or -4 becomes 8192, while 1024 is kept as it is.
        bufferSize = _bufferSize > 0 ? _bufferSize : 8192;
        // A null charset falls back to UTF-8; an unknown name fails later, in parse, as an
        // IOException thrown by the reader constructor.
        charset = _charsetOfStream != null ? _charsetOfStream : "UTF-8";
    }

    @Override
    public R parse(final ResultFuture<?> resultFuture, final ResponseInfo ri, final ContentSource entity) throws IOException {
        R retVal = null;

        if (parser != null) {
            InputStream in = entity.getContent();
            if (in == null) {
                throw new IOException("input stream expected");
            }
            Reader r = null;
            try {
            	r = new InputStreamReader(in, charset);
            	final BufferedReader br = new BufferedReader(r, bufferSize);
            	// Tracking the outermost reader lets the finally block close the buffered reader;
            	// if the reader constructor throws, r is still null and only the raw stream is
            	// left to close.
            	r = br;
            	retVal = parser.parseReader(resultFuture, br);
            } finally {
                DataStreams.closeAll(r, in);
            }

        }

        return retVal;
    }
}
