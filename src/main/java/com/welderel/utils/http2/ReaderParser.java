/*
 * Turns the text of a BufferedReader into a result, with the request's ResultFuture at hand.
 */
package com.welderel.utils.http2;

import java.io.BufferedReader;
import java.io.IOException;

public interface ReaderParser<R>
{
	R parseReader(ResultFuture<?> future, BufferedReader in) throws IOException;
}
