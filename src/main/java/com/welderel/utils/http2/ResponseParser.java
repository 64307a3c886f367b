/*
 * Builds a result from response metadata plus a ContentSource for the body.
 */
package com.welderel.utils.http2;

import java.io.IOException;

public interface ResponseParser<R>
{
	R parse(ResultFuture<?> future, ResponseInfo info, ContentSource source) throws IOException;
}
