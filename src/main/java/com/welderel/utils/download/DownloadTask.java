/*
 * A download yielding a result of type R, with Future-style cancel and blocking get, plus execute,
 * which starts it and returns the task for chaining, and isErrored to report failure.
 */
package com.welderel.utils.download;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface DownloadTask<R> {
	
	boolean	cancel(boolean mayInterruptIfRunning);
	
	boolean	isErrored();
	
	boolean	isCancelled();
	
	DownloadTask<R>	execute();
	
	R	get() throws InterruptedException, ExecutionException;
	
	R	get(long timeout,TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException;
	
}
