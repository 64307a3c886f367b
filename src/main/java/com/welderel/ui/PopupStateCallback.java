/*
 * Two hooks, one for a popup being shown and one for it being hidden.
 */
package com.welderel.ui;

public interface PopupStateCallback {
    void onShown();

    void onHidden();
}
