/*
 * An EditText that reports to a PopupStateCallback: gaining focus calls onShown, and releasing
 * Back before the input method handles it calls onHidden and clears focus. Without a callback set
 * through setOnEditTextKeyboardListener, neither event is reported.
 */
package com.welderel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 *         An {@link EditText} that notifies when Back key is pressed and when it gains focus.<br />
 *         This class depends on a {@link PopupStateCallback} being set in order to notify.
 */
public class EditTextPreIme extends EditText implements View.OnFocusChangeListener {
    private PopupStateCallback keyboardListener;

    public EditTextPreIme(Context context) {
        super(context);
        setOnFocusChangeListener(this);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(this);
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks the view's current focus rather than the hasFocus argument, so losing focus
        // reports nothing.
        if (v.isFocused() && keyboardListener != null) {
            keyboardListener.onShown();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acting only on the key-up half means one Back press reports once, not twice.
            if (event.getAction() == KeyEvent.ACTION_UP && keyboardListener != null) {
                keyboardListener.onHidden();
                clearFocus();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextKeyboardListener(PopupStateCallback callback) {
        keyboardListener = callback;
    }
}
