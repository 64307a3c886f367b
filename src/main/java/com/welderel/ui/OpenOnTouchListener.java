/*
 * Opens the adapter's suggestion popup from its bound text view, either on a click or on a tap
 * that began while the view was unfocused. It never opens a second popup while one is showing.
 */
package com.welderel.ui;

import android.view.MotionEvent;
import android.view.View;

class OpenOnTouchListener implements View.OnClickListener, View.OnTouchListener {
    final SuggestionAdapter owner;
    private final String hint;
    private boolean pressed;

    OpenOnTouchListener(SuggestionAdapter owner, String hint) {
        this.owner = owner;
        pressed = false;
        this.hint = hint;
    }

    @Override
    public void onClick(View v) {
        if (owner.textView == v) {
            if (!owner.isPopupShowing()) {
                owner.showPopup(0, hint);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (owner.textView == v) {
                    // The press is recorded only when the view lacked focus, so the first tap on
                    // an unfocused field opens the popup when the finger lifts.
                    pressed = !v.isFocused();
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((owner.textView == v) && pressed) {
                    pressed = false;
                    if (!owner.isPopupShowing()) {
                        owner.showPopup(0, hint);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        // Returning false leaves the touch to the view, so focus changes and clicks still happen.
        return false;
    }
}
