/*
 * Delivers each message on the given looper to the service: its obj is passed as an Intent to
 * onHandleIntent, then stopSelf is called with the message's arg1.
 */
package com.welderel.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {
    final IntentService service;

    public ServiceHandler(final IntentService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        this.service.onHandleIntent((Intent) msg.obj);
        this.service.stopSelf(msg.arg1);
    }
}
