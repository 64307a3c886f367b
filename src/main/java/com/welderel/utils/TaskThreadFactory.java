/*
 * Names threads "Task #1", "Task #2" and so on, counting per factory; the AtomicInteger keeps
 * numbers distinct across concurrent calls.
 */
package com.welderel.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger taskId = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "Task #" + taskId.getAndIncrement());
    }
}
