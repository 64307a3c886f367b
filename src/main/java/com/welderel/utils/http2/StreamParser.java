/*
 * Builds a result from response metadata and the body's InputStream directly.
 */
package com.welderel.utils.http2;

import java.io.IOException;
import java.io.InputStream;

public interface StreamParser<R>
{
    R parseStream(ResultFuture<?> future, ResponseInfo info, InputStream in) throws IOException;
}
