/*
 * Logs when a network request starts and finishes, and calls the result callback's onToggle with
 * true and then false. The null check is needed because bindTextView never sets the callback.
 */
package com.welderel.ui;

import com.welderel.utils.DebugLog;

class OwnerRequestListener implements RequestListener {
    final SuggestionAdapter owner;

    OwnerRequestListener(SuggestionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestStarted() {
        DebugLog.logDebug(SuggestionAdapter.TAG, "Network request started");
        if (owner.callback != null) {
            owner.callback.onToggle(true);
        }
    }

    @Override
    public void onRequestFinished() {
        DebugLog.logDebug(SuggestionAdapter.TAG, "Network request finished");
        if (owner.callback != null) {
            owner.callback.onToggle(false);
        }
    }
}
