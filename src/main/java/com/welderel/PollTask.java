package com.welderel;

import com.galletix.request.PollingStatus;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.ResponseData;

/**
 * Handles the poll response. Each outcome is handed to the service thread through post.
 */
final class PollTask implements ResultListener<ResponseData<PollingStatus>> {

    final PollingService service;

    PollTask(PollingService pollingService) {
        this.service = pollingService;
    }

    @Override
    public void onRequestStart(ResultFuture<?> pendingFuture) {
    }

    @Override
    public void onSuccess(ResultFuture<?> future, final ResponseData<PollingStatus> data) {
        service.post(new Runnable() {
            @Override
            public void run() {
                service.handlePollResponse(data);
            }
        });
    }

    @Override
    public void onFailure(ResultFuture<?> future, final Throwable t, final int resultCode) {
        service.post(new Runnable() {
            @Override
            public void run() {
                service.onPollFailure(t, resultCode);
            }
        });
    }

    @Override
    public void onFinish(ResultFuture<?> future) {
        service.post(new Runnable() {
            @Override
            public void run() {
                service.onPollDone();
            }
        });
    }
}
