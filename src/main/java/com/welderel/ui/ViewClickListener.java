package com.welderel.ui;

import android.view.View;

/**
 * Told which page or item was chosen; rootView may be null, then the listener uses its own view.
 */
public interface ViewClickListener {
    void onItemClick(int itemNumber, View rootView);
}
