package com.welderel;

import android.widget.TextView;

/**
 * Callback for applying a text size to a given view.
 */
public interface TextSizeCallback {
    void applyTextSize(TextView view, float textSizeStart, float textSizePercent);
}
