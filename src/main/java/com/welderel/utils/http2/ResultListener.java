package com.welderel.utils.http2;

/**
 * Receives a typed request outcome. onSuccess or onFailure reports the result, onFinish marks the
 * end, and each callback gets the request's future.
 */
public interface ResultListener<R> extends RequestListener
{
	/**
	 * Called when the request has finished successfully.
	 * 
	 * @param future
	 *          the result's future
	 * @param result
	 *          the operation result
	 */
	void onSuccess(final ResultFuture<?> future, final R result);

	/**
	 * Called when the request has failed.
	 * 
	 * @param future
	 *          the failure future
	 * @param error
	 *          the error thrown from the operation
	 * @param status
	 *          the response status code
	 */
	void onFailure(final ResultFuture<?> future, final Throwable error, final int status);

	/**
	 * Called when the request has finished.
	 * 
	 * @param future
	 *          the finished future
	 */
	void onFinish(final ResultFuture<?> future);
}
