/*
 * Turns the end of a DownloadTask's run into listener calls: done() reads the finished result and
 * routes it to the task as a result, a cancellation or a thrown error.
 */
package com.welderel.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.http.util.ByteArrayBuffer;

class DownloadFutureTask extends FutureTask<ByteArrayBuffer> {
    final DownloadTask task;

    DownloadFutureTask(DownloadTask task, Callable<ByteArrayBuffer> callable) {
        super(callable);
        this.task = task;
    }
    
    @Override
    protected void done() {
        ByteArrayBuffer result = null;
        try {
            // done() runs only after the future has completed or been cancelled, so get() returns
            // at once here.
            result = get();

        } catch (InterruptedException e) {
            DebugLog.logWarningThrowable(Download.className, e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            // A cancelled task calls onCancelled and skips finish, so onResult is not called and
            // status stays RUNNING.
            task.onCancelled();
            return;
        } catch (Throwable t) {
            throw new RuntimeException("An error occured while executing "
                    + "doInBackground()", t);
        }
        task.finish(result);
    }
}
