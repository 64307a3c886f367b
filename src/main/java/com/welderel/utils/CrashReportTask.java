/*
 * Runs DebugLog.sendCrashReport on an AsyncTask background thread with the context passed in,
 * returning no result.
 */
package com.welderel.utils;

import android.content.Context;
import android.os.AsyncTask;

final class CrashReportTask extends AsyncTask<Void, Void, Void> {
    final Context context;

    CrashReportTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DebugLog.sendCrashReport(context);
        return null;
    }

}
