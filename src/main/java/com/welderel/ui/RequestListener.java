/*
 * Notified when a network request starts and again when it finishes.
 */
package com.welderel.ui;

public interface RequestListener {
    void onRequestStarted();

    void onRequestFinished();
}
