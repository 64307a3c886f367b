/*
 * Adapts a DownloadTask to Callable so a FutureTask can run it: the worker thread is dropped to
 * background priority, then the task's request runs.
 */
package com.welderel.utils;

import android.os.Process;

import java.util.concurrent.Callable;

import org.apache.http.util.ByteArrayBuffer;

class DownloadCallable implements Callable<ByteArrayBuffer> {
    final DownloadTask task;

    DownloadCallable(DownloadTask task) {
        this.task = task;
    }

    public ByteArrayBuffer runRequest() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        return task.performRequest();
    }

    public ByteArrayBuffer call() {
        return runRequest();
    }
}
