package com.welderel.utils;

/**
 * Runs one call once, off the calling thread, on the parallel task pool.
 */
public class AsyncRunner {

    private final Runnable call;
    private boolean started;

    public AsyncRunner(Runnable call) {
        this.call = call;
    }

    public synchronized void execute() {
        if (started) {
            throw new IllegalStateException("Cannot execute: already executed");
        }
        started = true;
        ExecutorHolder.parallelExecutor.execute(call);
    }
}
