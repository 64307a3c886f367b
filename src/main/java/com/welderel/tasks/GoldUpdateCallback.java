/*
 * Receives the outcome of a gold update request and records the code and message of the first
 * error in the response header, which callers read through getCode, getMessage, hasCode and
 * hasErrorCode. On success it also passes the server's current time in milliseconds to the owning
 * TasksService for scheduling; on failure it only logs. The two result fields are volatile, so a
 * reader on another thread sees the values written by the latest onSuccess.
 */
package com.welderel.tasks;

import com.galletix.request.prototype.ErrorMessages;
import com.galletix.request.prototype.LiResponse;
import com.galletix.request.prototype.LiResponseHeader;
import com.welderel.utils.DebugLog;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.ResponseData;
import com.welderel.utils.xml.parser.XmlEntity;

import java.util.ArrayList;
import java.util.Date;

/**
 * Listener for the result of the update to gold. Keeps the code and message of the first error of the response.
 */
public final class GoldUpdateCallback implements ResultListener<ResponseData<LiResponse<XmlEntity>>> {
    private volatile Long code;
    private volatile String message;

    final TasksService service;

    protected GoldUpdateCallback(TasksService service) {
        this.service = service;
        this.code = null;
        this.message = null;
    }

    public Long getCode() {
        return code;
    }

    @Override
    public void onRequestStart(ResultFuture<?> resultFuture) {
    }

    @Override
    public void onSuccess(ResultFuture<?> resultFuture, ResponseData<LiResponse<XmlEntity>> result) {
        // Built in locals and stored together at the end, so every success overwrites both fields;
        // a response without errors leaves them null.
        Long code = null;
        String message = null;
        if (result != null) {
            LiResponseHeader responses = result.getResult().getResponseHeader();
            if (responses != null) {
                ArrayList<ErrorMessages> errors = responses.getErrorMessages();
                if (errors.size() > 0) {
                    // Only the first entry is kept; later errors in the list are ignored.
                    ErrorMessages errorMessages = errors.get(0);
                    if (errorMessages != null) {
                        code = errorMessages.getCode();
                        message = errorMessages.getMessage();
                    }
                }
                Date serverTime = responses.getCurrentTime();
                if (serverTime != null) {
                    // Scheduling happens whether or not an error was found; it needs only a
                    // non-null current time.
                    service.scheduleTask(result, serverTime.getTime());
                }
            }
        }
        this.code = code;
        this.message = message;
    }

    @Override
    public void onFailure(ResultFuture<?> resultFuture, Throwable error, int resultCode) {
        // The stored code and message are left as they were, so a failure does not clear a
        // previous result.
        if (DebugLog.isInfoEnabled()) {
            DebugLog.logInfoThrowable(TasksService.logTag, "Failed on update to gold : " + ((error == null) ? null : error.getMessage()), error);
        }
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void onFinish(ResultFuture<?> resultFuture) {
    }

    public boolean hasErrorCode() {
        return TasksService.isZero(code);
    }

    public boolean hasCode() {
        return code != null;
    }
}
