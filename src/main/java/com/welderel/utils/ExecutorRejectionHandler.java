package com.welderel.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class ExecutorRejectionHandler implements RejectedExecutionHandler
{
    private final Executor fallbackExecutor;

    public ExecutorRejectionHandler(Executor fallbackExecutor)
    {
        this.fallbackExecutor = fallbackExecutor;
    }

    @Override
    public void rejectedExecution(Runnable workerThread, ThreadPoolExecutor executor)
    {
        if (executor.isShutdown())
        {
            // The executor is shut down, so the task is simply discarded
            return;
        }

        // Giving the task back to the same executor would only be rejected again, so that case and
        // a missing fallback go to TaskRejectionHandler.
        if (executor == this.fallbackExecutor || this.fallbackExecutor == null)
        {
            TaskRejectionHandler.rejectTask(workerThread, executor);
            return;
        }

        // run the rejected task on the fallback executor
        this.fallbackExecutor.execute(workerThread);
    }
}
