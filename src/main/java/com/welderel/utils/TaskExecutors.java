/*
 * Holds one main thread pool and one shared HTTP client for request tasks; getExecutor and
 * getHttpClient return the same instances for the life of the object.
 */
package com.welderel.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TaskExecutors {
    private final ThreadPoolExecutor executor = createExecutor();
    private final HttpClientFactory httpClient = HttpClientFactory.create("Journeybook Android");

    protected TaskExecutors() {
    }

    private static final ThreadFactory createThreadFactory(String prefix) {
        return new NamedThreadFactory(prefix);
    }

    private static ThreadPoolExecutor createExecutor() {
        ThreadFactory namedFactory = createThreadFactory("Aux. Task2 #");

        int initialThreads = 0;
        int maxThreads = 2;
        long keepAliveTime = 10;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // The overflow pool queues up to 15 tasks; with no core threads it runs one thread until
        // the queue is full, then grows to 2, and rejects anything beyond that through
        // TaskRejectionHandler.
        BlockingQueue<Runnable> auxQueue = new LinkedBlockingQueue<Runnable>(15);

        ThreadPoolExecutor auxExecutor = new ThreadPoolExecutor(initialThreads, maxThreads,
                keepAliveTime, timeUnit, auxQueue, namedFactory, new TaskRejectionHandler());
        // A SynchronousQueue holds nothing, so the main pool runs at most 3 tasks at once and
        // passes a fourth to ExecutorRejectionHandler along with the overflow pool.
        BlockingQueue<Runnable> queue = new SynchronousQueue<Runnable>();

        final ThreadFactory factory = createThreadFactory("Task2 #");
        initialThreads = 0;
        maxThreads = 3;
        // No core threads are kept, so idle threads in both pools end after 10 seconds.
        keepAliveTime = 10;
        timeUnit = TimeUnit.SECONDS;

        return new ThreadPoolExecutor(initialThreads, maxThreads, keepAliveTime, timeUnit, queue,
                factory, new ExecutorRejectionHandler(auxExecutor));
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public HttpClientFactory getHttpClient() {
        return httpClient;
    }
}
