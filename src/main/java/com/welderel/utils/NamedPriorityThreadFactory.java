/*
 * Creates threads named by a fixed prefix plus a running number, each given the priority chosen at
 * construction.
 */
package com.welderel.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedPriorityThreadFactory implements ThreadFactory {

	final String prefix;
	final int priority;
	
	/**
	 * Starts at 1; getAndIncrement gives each new thread its own number even when newThread is
	 * called from several threads at once.
	 */
	private final AtomicInteger counter;
	
	NamedPriorityThreadFactory(final String prefix, final int priority) {
		this.prefix = prefix;
		this.priority = priority;
		counter = new AtomicInteger(1);
	}
	
	@Override
	public Thread newThread(final Runnable r) {
    	// Threads are numbered from 1, e.g. prefix "BitmapCache #" gives "BitmapCache #1", then
    	// "BitmapCache #2".
    	Thread thread = new Thread(r, prefix + counter.getAndIncrement());
    	// Thread.setPriority throws for values outside 1 to 10, so the priority goes through
    	// clampInt with those two limits first.
    	thread.setPriority(DataStreams.clampInt(Thread.MIN_PRIORITY, priority, Thread.MAX_PRIORITY));
    	return thread;
	}
}
