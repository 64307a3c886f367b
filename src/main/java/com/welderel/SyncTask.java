package com.welderel;

import android.content.Context;

/**
 * Starts the background services of the tab start screen off the UI thread. Takes two Booleans:
 * whether polling starts now, and whether a stale poll is restarted.
 */
class SyncTask extends BackgroundTask<Boolean, Void, Void, Context> {

    private LocalApplication app;

    SyncTask(Context context, LocalApplication app) {
        super(context);
        this.app = app;
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        Context context = contextRef.get();
        if (context != null) {
            StartActivityTabBase.startServices(params[0], params[1], app, context);
        }
        detach();
        return null;
    }

    @Override
    void detach() {
        super.detach();
        app = null;
    }

    @Override
    protected void onCancelled() {
        detach();
    }
}
