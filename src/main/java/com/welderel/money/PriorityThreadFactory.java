/*
 * Creates threads that all share one name, with priority from the given value passed through
 * DataStreams.clampInt with Thread.MIN_PRIORITY and Thread.MAX_PRIORITY (1 and 10) as bounds.
 */
package com.welderel.money;

import com.welderel.utils.DataStreams;

import java.util.concurrent.ThreadFactory;

final class PriorityThreadFactory implements ThreadFactory {
	final String threadName;
	final int priority;

	PriorityThreadFactory(String threadName, int priority) {
		this.threadName = threadName;
		this.priority = priority; // cross-platform priority, from 1 (lowest) to
									// 10 (highest)
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, threadName);
		t.setPriority(DataStreams.clampInt(Thread.MIN_PRIORITY, priority, Thread.MAX_PRIORITY));
		return t;
	}
}
