/*
 * Creates threads named with a fixed prefix and a counter that starts at 1, such as "Task2 #1" and
 * "Task2 #2"; the atomic counter keeps names distinct across threads.
 */
package com.welderel.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    final String namePrefix;
    private final AtomicInteger threadNumber;

    NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        this.threadNumber = new AtomicInteger(1);
    }

    public Thread newThread(final Runnable runnable) {
        return new Thread(runnable, namePrefix + threadNumber.getAndIncrement());
    }
}
