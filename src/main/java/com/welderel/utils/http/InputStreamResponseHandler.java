/*
 * Adapts a StreamParser to the response pipeline: it opens the content stream, hands it to the
 * parser together with the response info, and closes it quietly afterwards, even when the parser
 * throws.
 */
package com.welderel.utils.http;

import com.welderel.utils.DataStreams;
import com.welderel.utils.http2.ContentSource;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResponseParser;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.StreamParser;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamResponseHandler<R> implements ResponseParser<R> {
    private final StreamParser<R> parser;

    public InputStreamResponseHandler(final StreamParser<R> parser) {
        this.parser = parser;
    }

    @Override
    public R parse(final ResultFuture<?> resultFuture, final ResponseInfo ri, final ContentSource entity) throws IOException {
        // Without a parser the content is never opened and the result is null.
        if (parser == null)
            return null;
        
        final InputStream is = entity.getContent();
        
        // A missing stream is tolerated only for a not-modified response, and in that case the
        // parser receives null.
        if (is == null && !ri.isNotModified()) {
        	throw new IOException("input stream expected");
        }
        
        try {
        	return parser.parseStream(resultFuture, ri, is);
        }
        finally {
        	DataStreams.closeQuietly(is);
        }
    }

}
