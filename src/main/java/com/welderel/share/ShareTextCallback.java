/*
 * Receives the result of the download started by SocialShareTextManager.fetchTexts; only a valid
 * OK response has any effect, recording the server's Last-Modified time for the next conditional
 * request and dropping the parsed texts so the refreshed file is read again.
 */
package com.welderel.share;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.CachedResponse;

import java.util.Date;

class ShareTextCallback implements ResultListener<CachedResponse> {

    final SocialShareTextManager manager;

    public ShareTextCallback(SocialShareTextManager manager){
        this.manager = manager;
    }

    @Override
    public void onFinish(ResultFuture<?> future) {
    }

    @Override
    public void onRequestStart(ResultFuture<?> future) {
    }

    @Override
    public void onSuccess(ResultFuture<?> future, CachedResponse result) {
        if (result.isValid() && result.isOk()) {
            Date lastModified = result.getLastModified();
            // Without a Last-Modified value the previously stored time stays.
            if (lastModified != null)
                manager.preferences.setSocialShareTextsModifiedTime(lastModified.getTime());

            // forces the texts to be read again from the updated file
            manager.cachedTexts = null;
        }
    }

    @Override
    public void onFailure(ResultFuture<?> future, Throwable error, int code) {
    }

}
