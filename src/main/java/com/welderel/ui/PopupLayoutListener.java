/*
 * A one-shot layout listener that waits for the anchor view to lay out, then unregisters itself
 * and has the popup position and show itself.
 */
package com.welderel.ui;

import android.view.ViewTreeObserver;

import com.welderel.utils.IntentUtils;

class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EnhancedPopupWindow popup;

    PopupLayoutListener(EnhancedPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not show the popup again.
        IntentUtils.removeLayoutListener(popup.anchorView, this);
        popup.positionAndShow();
    }
}
