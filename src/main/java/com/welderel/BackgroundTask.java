package com.welderel;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Base for the start screens' tasks. The context is held weakly so a running task does not pin
 * the activity; subclasses must expect null once it is gone or detached.
 */
abstract class BackgroundTask<Params, Progress, Result, C extends Context> extends
        AsyncTask<Params, Progress, Result> {

    protected final WeakReference<C> contextRef;

    BackgroundTask(C context) {
        contextRef = new WeakReference<C>(context);
    }

    void detach() {
        contextRef.clear();
    }
}
