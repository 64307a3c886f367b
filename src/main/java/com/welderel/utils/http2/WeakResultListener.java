/*
 * Forwards each ResultListener callback to a listener held only weakly, so this wrapper does not
 * keep that listener reachable. Once the listener is collected, callbacks are dropped silently.
 * The caller must keep its own strong reference for events to keep arriving.
 */
package com.welderel.utils.http2;

import java.lang.ref.WeakReference;

public class WeakResultListener<T extends ResultListener<R>, R> implements ResultListener<R>
{
	private final WeakReference<T> ref;

	public WeakResultListener(final T listener)
	{
		ref = new WeakReference<>(listener);
	}

	@Override
	public void onRequestStart(final ResultFuture<?> future)
	{
		// Reading the reference once into a local means the null check and the call use the same
		// object, even if collection happens in between.
		final ResultListener<R> listener = ref.get();
		if (listener != null)
		{
			listener.onRequestStart(future);
		}
	}

	@Override
	public void onSuccess(final ResultFuture<?> future, final R result)
	{
		final ResultListener<R> listener = ref.get();
		if (listener != null)
		{
			listener.onSuccess(future, result);
		}
	}

	@Override
	public void onFailure(final ResultFuture<?> future, final Throwable error, final int status)
	{
		final ResultListener<R> listener = ref.get();
		if (listener != null)
		{
			listener.onFailure(future, error, status);
		}
	}

	@Override
	public void onFinish(final ResultFuture<?> future)
	{
		final ResultListener<R> listener = ref.get();
		if (listener != null)
		{
			listener.onFinish(future);
		}
	}
}
