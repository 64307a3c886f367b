package com.welderel.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool for tasks that run beside the default queues: up to 5 threads at once, more tasks wait
 * in line, idle threads end after 10 seconds.
 */
final class ExecutorHolder {

    static final Executor parallelExecutor = createParallelExecutor();

    private static Executor createParallelExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Parallel Task #"));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
