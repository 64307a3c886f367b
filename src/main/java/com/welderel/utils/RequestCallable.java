/*
 * Runs a RequestTask's performRequest on the worker thread after setting that thread to the
 * priority given at construction; RequestTask passes 1 unless told otherwise.
 */
package com.welderel.utils;

import android.os.Process;

import java.util.concurrent.Callable;

class RequestCallable implements Callable {
    final RequestTask  task;
    final int priority;
    
    RequestCallable(final RequestTask task, int priority) {
            this.task = task;
            this.priority = priority;
    }

    public Object call() throws Exception {
        Process.setThreadPriority(priority);
        return task.performRequest();
    }
}
