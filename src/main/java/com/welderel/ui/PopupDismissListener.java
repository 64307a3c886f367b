/*
 * Told by PopupTouchListener just before an outside touch dismisses the popup.
 */
package com.welderel.ui;

public interface PopupDismissListener {
    void onDismissed();
}
