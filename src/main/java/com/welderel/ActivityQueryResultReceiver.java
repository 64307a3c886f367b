package com.welderel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.utils.DebugLog;

/**
 * Final receiver of the foreground / existing screen queries. When no screen of the app
 * answered, the rate-us prompt is put off as if it had been shown.
 */
class ActivityQueryResultReceiver extends BroadcastReceiver {
    final boolean existingQuery;

    ActivityQueryResultReceiver(boolean existingQuery) {
        this.existingQuery = existingQuery;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getResultCode() == Activity.RESULT_OK) {
            DebugLog.logDebug("ActivityQueryResultReceiver", (existingQuery ? "existing: " : "foreground: ") + getResultData());
        } else {
            SettingsManager.getInstance(context).markRateUsLater();
        }
    }
}
