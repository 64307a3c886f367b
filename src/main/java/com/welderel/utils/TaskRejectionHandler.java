/*
 * Rejection policy for a pool: a RequestFutureTask is handed back to its RequestTask via
 * rejectWith, which may report the failure to the listener instead of throwing; any other runnable
 * makes execute throw RejectedExecutionException.
 */
package com.welderel.utils;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class TaskRejectionHandler implements RejectedExecutionHandler {
    private static RequestFutureTask<?> asTask(Runnable runnable) {
        if (runnable instanceof RequestFutureTask) {
            return (RequestFutureTask<?>) runnable;
        } else {
            return null;
        }
    }

    public static void rejectTask(final Runnable runnable, final ThreadPoolExecutor exec) {
        // A new exception with no message is created for each rejection.
        final RejectedExecutionException rejection = new RejectedExecutionException();
        final RequestFutureTask<?> task = asTask(runnable);
        if (task != null) {
            task.rejectWith(rejection);
        } else {
            throw rejection;
        }
    }

    public void rejectedExecution(final Runnable runnable, final ThreadPoolExecutor exec) {
        rejectTask(runnable, exec);
    }
}
