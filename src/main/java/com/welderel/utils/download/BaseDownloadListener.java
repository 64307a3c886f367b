/*
 * Callback for when a download task ends, whatever the outcome.
 */
package com.welderel.utils.download;

public interface BaseDownloadListener {

	void onTaskDoneEitherWay(DownloadTask<?> task);

}
