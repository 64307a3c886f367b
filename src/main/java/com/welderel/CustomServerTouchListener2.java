package com.welderel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Touching the text field selects the custom option.
 */
final class CustomServerTouchListener2 implements View.OnTouchListener {
    final RadioGroup radioGroup;

    CustomServerTouchListener2(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.radioGroup.check(R.id.radiobtn_custom_server);
        // The view still handles the touch itself.
        return v.onTouchEvent(event);
    }
}
