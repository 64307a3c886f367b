/*
 * Handle to a pending result, checked with isDone and read with get.
 */
package com.welderel.utils.http2;

import java.util.concurrent.ExecutionException;

public interface ResultFuture<R>
{
	public boolean isDone();

	R get() throws InterruptedException, ExecutionException;
}
