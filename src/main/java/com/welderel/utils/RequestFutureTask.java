package com.welderel.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;

class RequestFutureTask<R> extends FutureTask<R> {
	final RequestTask task;

	public RequestFutureTask(RequestTask task, Callable callable) {
		super(callable);
		this.task = task;
	}

	final void rejectWith(RejectedExecutionException rejection) {
		task.handleRejection(rejection);
	}

	/**
	 * The outer finally runs on every path, including the early returns, so cancellation and
	 * interruption get onFinish twice: from onPostExecute and from finishTask.
	 */
	@Override
	protected void done() {
		R result = null;
		boolean succeeded = false;
		try {
			try {
				result = get();
				// If onSuccess throws, succeeded stays false, and the Throwable branch then
				// reports onFailure for the same task.
				task.deliverSuccess(result);
				succeeded = true;
			} catch (InterruptedException e) {
				DebugLog.logWarning(Download.className, "Interrupted while executing task" + e.getMessage());
				task.onPostExecute();
				return;
			} catch (ExecutionException e) {
				task.setFailed(true);
				// The listener receives the cause, not the ExecutionException wrapper.
				task.listener.onFailure(task, e.getCause(), 0);
			} catch (CancellationException e) {
				task.onPostExecute();
				return;
			} catch (Throwable t) {
				DebugLog.logInfoThrowable(Download.className, "An error occured while executing task", t);
				task.setFailed(true);
				task.listener.onFailure(task, t, 0);
			}
		} finally {
			// every path except a delivered result marks the task as failed
			if (!succeeded) {
				task.setFailed(true);
			}
			task.finishTask(result);
		}
	}
}
