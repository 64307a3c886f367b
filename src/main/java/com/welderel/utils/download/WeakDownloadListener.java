/*
 * Each callback reads the weak reference anew and forwards the event only if the listener is still
 * reachable. Once the listener has been collected, events are dropped silently, including
 * onValidResult, whose exceptions otherwise reach the caller.
 */
package com.welderel.utils.download;

import java.lang.ref.WeakReference;

/**
 * Forwards download events to a weakly referenced listener, so the download
 * does not keep the listener alive.
 * @param <R> result type
 */
public class WeakDownloadListener<R> implements DownloadListener<R> {

	private final WeakReference<DownloadListener<R>> listenerWrapper;

	/**
	 * Only a weak reference is kept, so something else must hold the real listener strongly, or it
	 * may be collected mid-download and receive nothing further.
	 */
	public WeakDownloadListener(DownloadListener<R> downloadListener) {
		listenerWrapper = new WeakReference<>(downloadListener);
	}

	@Override
	public void onProgress(DownloadTask<?> downloadTask, int percent) {
		// Reading into a local once means the null check and the call use the same object, even if
		// collection happens in between.
		DownloadListener<R> listener = listenerWrapper.get();
		if (listener != null) {
			listener.onProgress(downloadTask, percent);
		}
	}

	@Override
	public void onValidResult(DownloadTask<?> downloadTask, R result) throws Exception {
		DownloadListener<R> listener = listenerWrapper.get();
		if (listener != null) {
			listener.onValidResult(downloadTask, result);
		}
	}

	@Override
	public void onError(DownloadTask<?> downloadTask, Throwable exception, int status) {
		DownloadListener<R> listener = listenerWrapper.get();
		if (listener != null) {
			listener.onError(downloadTask, exception, status);
		}
	}

	@Override
	public void onTaskDoneEitherWay(DownloadTask<?> downloadTask) {
		DownloadListener<R> listener = listenerWrapper.get();
		if (listener != null) {
			listener.onTaskDoneEitherWay(downloadTask);
		}
	}

	@Override
	public void onCancel(DownloadTask<?> downloadTask) {
		DownloadListener<R> listener = listenerWrapper.get();
		if (listener != null) {
			listener.onCancel(downloadTask);
		}
	}
}
