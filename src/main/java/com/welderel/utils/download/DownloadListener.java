/*
 * Callbacks for progress, a parsed result, an error with its status, and cancellation of a
 * download.
 */
package com.welderel.utils.download;

public interface DownloadListener<R> extends BaseDownloadListener {

	void onProgress(DownloadTask<?> task, int percentage);

	void onValidResult(DownloadTask<?> task, R result) throws Exception;

	void onError(DownloadTask<?> task, Throwable exception, int status);

	void onCancel(DownloadTask<?> task);
}
