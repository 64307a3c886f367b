/*
 * Dismisses the popup on ACTION_OUTSIDE touches and tells any dismiss listener first. It returns
 * false for every other event, so those events pass on to normal handling.
 */
package com.welderel.ui;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final EnhancedPopupWindow popup;

    PopupTouchListener(EnhancedPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (popup.listener != null) {
                popup.listener.onDismissed();
            }
            popup.dismiss();
            result = true;
        }
        return result;
    }
}
