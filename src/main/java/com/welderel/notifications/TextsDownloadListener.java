/*
 * Records the modification time of a successfully downloaded texts file, so that
 * TripStatusNotifier.refreshFileTexts can send it as the if-modified-since date on its next
 * request. Only onSuccess acts; the other callbacks do nothing.
 */
package com.welderel.notifications;

import android.content.Context;

import com.welderel.AppSettings;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.CachedResponse;

import java.util.Date;

class TextsDownloadListener implements
		ResultListener<CachedResponse> {

	private final Context appContext;

	final TripStatusNotifier owner;

	public TextsDownloadListener(TripStatusNotifier owner,
			Context appContext) {
		this.owner = owner;
		this.appContext = appContext;
	}

	@Override
	public void onFinish(ResultFuture<?> request) {
	}

	@Override
	public void onSuccess(ResultFuture<?> request, CachedResponse result) {
		// A not-modified reply carries no new file, so the previously stored time stays.
		if (result.isValid() && !result.isNotModified()) {
			// remember when the texts file was last modified
			Date modified = result.getLastModified();
			// Without a last-modified date, the earlier stored time is kept.
			if (modified != null) {
				AppSettings appSettings = AppSettings
						.getInstance(appContext);
				appSettings.setFacebookTextsModifiedTime(modified.getTime());
			}
		}
	}

	@Override
	public void onRequestStart(ResultFuture<?> request) {
	}

	@Override
	public void onFailure(ResultFuture<?> request, Throwable error,
			int statusCode) {
	}

}
